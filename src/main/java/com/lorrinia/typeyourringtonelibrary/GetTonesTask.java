/*
 * Loads the saved tones and their app and contact associations from SQLite in the background. On
 * the UI thread it then fills the activity's usedRingtones map and attaches a RingtoneAdapter. It
 * also acts as the DialogCallback for every ToneOptionsDialog it shows, branching on dialogType
 * and the chosen index to play, set, edit, delete or associate a tone. Callbacks share the tones
 * cursor, positioned from ToneOptionsDialog.selectedPosition, along with currentRingtoneId,
 * selectedAssociations (also changed by DeleteRowListener) and the current dialog reference. The
 * task must be executed with the ManageTones activity as its first parameter and finish before any
 * callback runs, since act, cursor and dialog are only set then.
 */
package com.lorrinia.typeyourringtonelibrary;

import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public final class GetTonesTask extends AsyncTask implements DialogCallback {
    /**
     * Set from params[0] in doInBackground; every callback dereferences it, so none of them work
     * before the task has run.
     */
    ManageTones act;
    RingtoneAdapter adapter;
    /**
     * The dialog currently shown. Steps that open a new dialog first dismiss this one if visible,
     * then replace the reference.
     */
    ToneOptionsDialog dialog;
    SQLiteDatabase db;
    String playingMessage;
    /**
     * The association list of the tone whose associations dialog is open; DeleteRowListener
     * removes entries from it.
     */
    ArrayList selectedAssociations;
    /**
     * Stays -1 until onItemSelected reads the selected row's _id; the app association insert and
     * DeleteRowListener both use it.
     */
    int currentRingtoneId;
    /**
     * The tones cursor, kept open behind the adapter. onItemSelected moves it to the selected
     * position before reading, and the adapter also moves it while binding rows.
     */
    Cursor cursor;
    Typeface titleTypeface;
    Typeface localeTypeface;
    
    public GetTonesTask() {
        this.selectedAssociations = null;
        this.currentRingtoneId = -1;
    }
    
    /**
     * Reads the cursor's current row, so the caller must have positioned it. The extras carry the
     * tone's text, file path, locale, and speed and pitch as floats into EditTone, started with
     * request code 2.
     */
    private void openEditTone() {
        final Intent editPage = new Intent(this.act, EditTone.class);
        editPage.putExtra("full_text", this.cursor.getString(this.cursor.getColumnIndex("full_text")));
        editPage.putExtra("file", this.cursor.getString(this.cursor.getColumnIndex("file")));
        editPage.putExtra("locale", this.cursor.getString(this.cursor.getColumnIndex("locale")));
        editPage.putExtra("speed", this.cursor.getFloat(this.cursor.getColumnIndex("speed")));
        editPage.putExtra("pitch", this.cursor.getFloat(this.cursor.getColumnIndex("pitch")));
        this.act.startActivityForResult(editPage, 2);
    }
    
    /**
     * The request code passed in (3 or 4 from onItemSelected) is what the activity gets back with
     * the picked contact.
     */
    private void pickContact(final int requestCode) {
        this.act.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), requestCode);
    }
    
    // Adds a separator below the row unless it is the last one in the list
    private void addRowWithSeparator(final LinearLayout linearLayout, final RelativeLayout relativeLayout, final ArrayList list) {
        // With three rows, indexes 0 and 1 differ from size - 1 = 2 and get a separator; index 2
        // does not.
        if (list.indexOf(relativeLayout) != list.size() - 1) {
            linearLayout.addView(LayoutInflater.from(this.act).inflate(LayoutIds.button_separator, linearLayout, false));
        }
    }
    
    @Override
    public final void onCancel(final ToneOptionsDialog toneOptionsDialog) {
    }
    
    @Override
    public final void onConfirm(final ToneOptionsDialog toneOptionsDialog) {
        // Type 5 is the delete confirmation opened from the action menu. Type 11 is the error
        // dialog shown when saving to the media store fails, and confirming it opens the editor.
        // Type 17 is the notification-access prompt.
        if (toneOptionsDialog.dialogType == 5) {
            // DeleteToneTask receives the helper, cursor, activity and adapter in this positional
            // order; the cursor is at whatever row onItemSelected last moved it to.
            new DeleteToneTask().execute(new Object[] { new RingtoneDbHelper(this.act), this.cursor, this.act, this.adapter });
        }
        else if (toneOptionsDialog.dialogType == 11) {
            this.openEditTone();
        }
        else if (toneOptionsDialog.dialogType == 17) {
            Log.d("GetTonesTask", "Go to security setting");
            if (this.dialog.isVisible()) {
                this.dialog.dismiss();
            }
            // The flag is set before the settings screen opens; request code 5 identifies this
            // return.
            this.act.pendingAppListRefresh = true;
            this.act.startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), 5);
        }
    }
    
    @Override
    public final void onItemSelected(final ToneOptionsDialog toneOptionsDialog, final int which) {
        // Handles items chosen in a ToneOptionsDialog: type 4 decides how the tone is used, type 2
        // is the per-tone action menu, and type 15 picks an app from act.appsList. The cursor row
        // and currentRingtoneId are set first, so every branch works on the tone at the dialog's
        // selected position.
        int ringtoneType = RingtoneManager.TYPE_RINGTONE;
        this.cursor.moveToPosition(ToneOptionsDialog.selectedPosition);
        Log.d("GetTonesTask", "in onDialogItemClicked");
        // The file path is read for every branch; type 4 saves that file to the media store, while
        // type 15 only logs it.
        final File file = new File(this.cursor.getString(this.cursor.getColumnIndex("file")));
        this.currentRingtoneId = this.cursor.getInt(this.cursor.getColumnIndex("_id"));
        if (toneOptionsDialog.dialogType == 4) {
            final String successMessage = this.act.getString(StringIds.ringtone_set_success);
            // Saved before the switch, so every choice in this dialog, including the app and
            // contact ones, first writes the file to the media store; null means the save failed.
            final Uri ringtoneUri = MyUtils.saveToMediaStore(this.act, this.cursor.getString(this.cursor.getColumnIndex("title")), file, this.act.getString(StringIds.app_name), false);
            if (ringtoneUri == null) {
                Log.d("GetTonesTask", "ringtoneUri == null");
                if (this.dialog.isVisible()) {
                    this.dialog.dismiss();
                }
                (this.dialog = new ToneOptionsDialog()).dialogMessage = this.act.getString(StringIds.error_setting_ringtone);
                // Type 11 makes confirming this error dialog reach onConfirm, which opens the
                // editor for the same tone.
                this.dialog.dialogType = 11;
                this.dialog.show(this.act.getFragmentManager(), "Confirm");
            }
            else {
                String message = successMessage;
                // 0 and 1 set the system default ringtone or notification sound. 2 and 4 store the
                // URI on the activity and open the contact picker. 3 leads to the app list.
                // ringtoneType only matters for 0 and 1.
                switch (which) {
                    case 0: {
                        message = this.act.getString(StringIds.ringtone_set_success);
                        ringtoneType = RingtoneManager.TYPE_RINGTONE;
                        break;
                    }
                    case 1: {
                        message = this.act.getString(StringIds.notification_set_success);
                        ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
                        break;
                    }
                    case 2: {
                        message = this.act.getString(StringIds.ringtone_set_success);
                        // Stored on the activity before the picker opens, since the picked contact
                        // arrives later through the activity.
                        this.act.ringtoneUri = ringtoneUri;
                        this.pickContact(3);
                        ringtoneType = RingtoneManager.TYPE_RINGTONE;
                        break;
                    }
                    case 3: {
                        // Without appEnabled this falls to showUpgradeDialog. With it,
                        // notification-listener access is checked first; if missing, a type 17
                        // dialog is shown, and its confirm opens the settings screen.
                        if (this.act.appEnabled) {
                            if (!MyUtils.isNotificationListenerEnabled(this.act)) {
                                Log.d("GetTonesTask", "Security setting not set");
                                if (this.dialog.isVisible()) {
                                    this.dialog.dismiss();
                                }
                                (this.dialog = new ToneOptionsDialog()).dialogMessage = this.act.getString(StringIds.enable_notification_setting);
                                this.dialog.dialogType = 17;
                                this.dialog.positiveLabel = this.act.getString(StringIds.action_settings);
                                this.dialog.show(this.act.getFragmentManager(), "Confirm");
                            }
                            else {
                                Log.d("GetTonesTask", "Security setting IS set");
                                // appsList is filled by the GetAppsListTask started in
                                // onPostExecute. If it is still null, waitingForApps is set and a
                                // progress message is shown instead.
                                if (this.act.appsList != null) {
                                    Log.d("GetTonesTask", "appsList size: " + Integer.toString(this.act.appsList.size()));
                                    this.act.showAppList();
                                }
                                else {
                                    this.act.waitingForApps = true;
                                    this.act.showProgress(this.act.getString(StringIds.finding_apps));
                                }
                            }
                            ringtoneType = RingtoneManager.TYPE_RINGTONE;
                            toneOptionsDialog.dismiss();
                            break;
                        }
                        MyUtils.showUpgradeDialog(this.act);
                        ringtoneType = RingtoneManager.TYPE_RINGTONE;
                        break;
                    }
                    case 4: {
                        if (this.act.appEnabled) {
                            this.act.ringtoneUri = ringtoneUri;
                            // Unlike item 2, this also stores the ringtone id next to the URI
                            // before request code 4.
                            this.act.ringtoneId = this.cursor.getInt(this.cursor.getColumnIndex("_id"));
                            this.pickContact(4);
                            ringtoneType = RingtoneManager.TYPE_RINGTONE;
                            break;
                        }
                        MyUtils.showUpgradeDialog(this.act);
                        ringtoneType = RingtoneManager.TYPE_RINGTONE;
                        break;
                    }
                    default: {
                        ringtoneType = RingtoneManager.TYPE_RINGTONE;
                        break;
                    }
                }
                // Only 0 and 1 change a system default; for example, which = 1 writes ringtoneUri
                // as the TYPE_NOTIFICATION default and toasts notification_set_success.
                if (which == 0 || which == 1) {
                    RingtoneManager.setActualDefaultRingtoneUri(this.act, ringtoneType, ringtoneUri);
                    Toast.makeText(this.act, message, Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if (toneOptionsDialog.dialogType == 2) {
            // Items follow the log tags: 0 play, 1 set, 2 edit, 3 delete, 4 view associations.
            switch (which) {
                case 0: {
                    Log.d("GetTonesTask", "Play");
                    // A new player on each tap. prepare() runs synchronously on the calling
                    // thread, and PlayerCompletionListener frees the player when playback ends.
                    final MediaPlayer mp = new MediaPlayer();
                    try {
                        Log.d("GetTonesTask", "Playing file: " + this.cursor.getString(this.cursor.getColumnIndex("file")));
                        Toast.makeText(this.act, this.playingMessage, Toast.LENGTH_SHORT).show();
                        mp.setDataSource(this.cursor.getString(this.cursor.getColumnIndex("file")));
                        mp.prepare();
                        mp.start();
                        mp.setOnCompletionListener(new PlayerCompletionListener(this));
                        break;
                    }
                    catch (Exception ex) {
                        Log.d("GetTonesTask", "CRASH!");
                        Log.e("GetTonesTask", "Error", ex);
                        mp.reset();
                        mp.release();
                        if (this.dialog != null) {
                            this.dialog = new ToneOptionsDialog();
                            this.dialog.dialogType = 7;
                            this.dialog.dialogMessage = this.act.getString(StringIds.error_playing);
                            this.dialog.show(this.act.getFragmentManager(), "Error");
                            break;
                        }
                        break;
                    }
                }
                case 1: {
                    Log.d("GetTonesTask", "Set");
                    if (this.dialog.isVisible()) {
                        this.dialog.dismiss();
                    }
                    (this.dialog = new ToneOptionsDialog()).dialogType = 4;
                    this.dialog.show(this.act.getFragmentManager(), "Set Tone Type");
                    break;
                }
                case 2: {
                    Log.d("GetTonesTask", "Edit");
                    this.openEditTone();
                    break;
                }
                case 3: {
                    Log.d("GetTonesTask", "Delete");
                    if (this.dialog.isVisible()) {
                        this.dialog.dismiss();
                    }
                    (this.dialog = new ToneOptionsDialog()).dialogMessage = this.act.getString(StringIds.delete_confirm_message);
                    this.dialog.dialogType = 5;
                    this.dialog.show(this.act.getFragmentManager(), "Confirm");
                    break;
                }
                case 4: {
                    Log.d("GetTonesTask", "View associations");
                    // A tone with no entry in usedRingtones opens nothing.
                    if (!this.act.usedRingtones.containsKey(this.cursor.getInt(this.cursor.getColumnIndex("_id")))) {
                        break;
                    }
                    this.selectedAssociations = this.act.usedRingtones.get(this.cursor.getInt(this.cursor.getColumnIndex("_id")));
                    final ArrayList<RelativeLayout> appRows = new ArrayList<RelativeLayout>();
                    final ArrayList<RelativeLayout> contactRows = new ArrayList<RelativeLayout>();
                    final LayoutInflater inflater = LayoutInflater.from(this.act);
                    final LinearLayout linearLayout = new LinearLayout(this.act);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    Log.d("GetTonesTask", "selectedRingtoneAssociations.size() = " + Integer.toString(this.selectedAssociations.size()));
                    // A map becomes a contact row when contact_id parses above 0, otherwise an app
                    // row keyed by app_package. Maps with no _id, contacts the lookup no longer
                    // finds, and empty or uninstalled packages are skipped. The values are
                    // strings, hence the parsing.
                    for (int i = 0; i < this.selectedAssociations.size(); ++i) {
                        final HashMap row = (HashMap)this.selectedAssociations.get(i);
                        if (row.containsKey("_id")) {
                            Drawable drawable;
                            String rowType;
                            String label;
                            if (row.containsKey("contact_id") && Long.parseLong((String)row.get("contact_id")) > 0L) {
                                final long contactId = Long.parseLong((String)row.get("contact_id"));
                                // loadInBackground is called directly, so each contact query runs
                                // synchronously inside this callback.
                                final Cursor contactCursor = new CursorLoader(this.act, Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Uri.encode(Long.toString(contactId))), null, null, null, null).loadInBackground();
                                if (!contactCursor.moveToFirst()) {
                                    contactCursor.close();
                                    continue;
                                }
                                if (!contactCursor.isNull(contactCursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME))) {
                                    label = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                                }
                                else {
                                    label = this.act.getString(StringIds.unknown);
                                }
                                if (!contactCursor.isNull(contactCursor.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI))) {
                                    final Uri photoUri = Uri.parse(contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI)));
                                    // If the thumbnail can't be read, drawable stays null and the
                                    // row shows no icon rather than the placeholder.
                                    try (final InputStream photoStream = this.act.getContentResolver().openInputStream(photoUri)) {
                                        drawable = Drawable.createFromStream(photoStream, photoUri.toString());
                                    }
                                    catch (IOException ex) {
                                        ex.printStackTrace();
                                        drawable = null;
                                    }
                                }
                                else {
                                    drawable = this.act.getResources().getDrawable(ResDrawable.ic_contact_picture);
                                }
                                contactCursor.close();
                                Log.d("GetTonesTask", "DISPLAY_NAME: " + label);
                                rowType = "contact";
                            }
                            else {
                                if (!row.containsKey("app_package")) {
                                    continue;
                                }
                                if (((String)row.get("app_package")).equals("")) {
                                    continue;
                                }
                                final PackageManager packageManager = this.act.getPackageManager();
                                ApplicationInfo applicationInfo = null;
                                try {
                                    applicationInfo = this.act.getPackageManager().getApplicationInfo((String)row.get("app_package"), 0);
                                }
                                catch (PackageManager.NameNotFoundException ex) {
                                    ex.printStackTrace();
                                }
                                // Apps no longer installed, or whose label comes back empty, are left
                                // out of the dialog.
                                if (applicationInfo == null || packageManager.getApplicationLabel(applicationInfo).equals("")) {
                                    continue;
                                }
                                label = !packageManager.getApplicationLabel(applicationInfo).equals("") ? packageManager.getApplicationLabel(applicationInfo).toString() : null;
                                drawable = packageManager.getApplicationIcon(applicationInfo);
                                rowType = "app";
                            }
                            Log.d("GetTonesTask", "ROW: " + Integer.toString(i) + " | " + label);
                            final RelativeLayout relativeLayout = (RelativeLayout)inflater.inflate(LayoutIds.custom_app_list_item_with_trash, null);
                            if (relativeLayout != null) {
                                // The view id becomes the ringtones_used _id, which
                                // DeleteRowListener reads back from the trash button's parent to
                                // pick the database row to delete.
                                relativeLayout.setId(Integer.parseInt((String)row.get("_id")));
                                ((ImageView)relativeLayout.findViewById(ViewIds.usedListItemAppIcon)).setImageDrawable(drawable);
                                ((TextView)relativeLayout.findViewById(ViewIds.usedListItemAppTitle)).setText(label);
                                ((ImageButton)relativeLayout.findViewById(ViewIds.usedListItemTrash)).setImageDrawable(this.act.getResources().getDrawable(ResDrawable.ic_action_delete));
                                relativeLayout.findViewById(ViewIds.usedListItemTrash).setOnClickListener(new DeleteRowListener(this, row));
                                if (rowType.equals("contact")) {
                                    contactRows.add(relativeLayout);
                                }
                                else if (rowType.equals("app")) {
                                    appRows.add(relativeLayout);
                                }
                            }
                        }
                    }
                    // Order built here, for example with two apps and no contacts: apps header,
                    // separator, app 1, separator, app 2, separator, contacts header, separator,
                    // empty row, separator.
                    final LinearLayout appsHeader = (LinearLayout)inflater.inflate(LayoutIds.dialog_row_header, null);
                    ((TextView)appsHeader.findViewById(ViewIds.textView)).setText(this.act.getResources().getString(StringIds.apps_header));
                    linearLayout.addView(appsHeader);
                    linearLayout.addView(LayoutInflater.from(this.act).inflate(LayoutIds.button_separator, linearLayout, false));
                    if (appRows.size() > 0) {
                        for (final RelativeLayout appRow : appRows) {
                            linearLayout.addView(appRow);
                            this.addRowWithSeparator(linearLayout, appRow, appRows);
                        }
                    }
                    else {
                        final LinearLayout emptyAppsRow = (LinearLayout)inflater.inflate(LayoutIds.generic_row_item, null);
                        ((TextView)emptyAppsRow.findViewById(ViewIds.textView)).setText(this.act.getResources().getString(StringIds.empty));
                        linearLayout.addView(emptyAppsRow);
                        linearLayout.addView(LayoutInflater.from(this.act).inflate(LayoutIds.button_separator, linearLayout, false));
                    }
                    final LinearLayout contactsHeader = (LinearLayout)inflater.inflate(LayoutIds.dialog_row_header, null);
                    ((TextView)contactsHeader.findViewById(ViewIds.textView)).setText(this.act.getResources().getString(StringIds.contacts_header));
                    linearLayout.addView(LayoutInflater.from(this.act).inflate(LayoutIds.button_separator, linearLayout, false));
                    linearLayout.addView(contactsHeader);
                    linearLayout.addView(LayoutInflater.from(this.act).inflate(LayoutIds.button_separator, linearLayout, false));
                    if (contactRows.size() > 0) {
                        for (final RelativeLayout contactRow : contactRows) {
                            linearLayout.addView(contactRow);
                            this.addRowWithSeparator(linearLayout, contactRow, contactRows);
                        }
                    }
                    else {
                        final LinearLayout emptyContactsRow = (LinearLayout)inflater.inflate(LayoutIds.generic_row_item, null);
                        ((TextView)emptyContactsRow.findViewById(ViewIds.textView)).setText(this.act.getResources().getString(StringIds.empty));
                        linearLayout.addView(emptyContactsRow);
                        linearLayout.addView(LayoutInflater.from(this.act).inflate(LayoutIds.button_separator, linearLayout, false));
                    }
                    final ScrollView customView = new ScrollView(this.act);
                    customView.addView(linearLayout);
                    // The action menu is dismissed before the type 16 association dialog replaces
                    // it in this.dialog, titled with the tone's full text in quotes.
                    if (this.dialog.isVisible()) {
                        this.dialog.dismiss();
                    }
                    (this.dialog = new ToneOptionsDialog()).customView = customView;
                    this.dialog.dialogTitle = "\"" + this.cursor.getString(this.cursor.getColumnIndex("full_text")) + "\"";
                    this.dialog.dialogType = 16;
                    this.dialog.show(this.act.getFragmentManager(), "Remove Association");
                    break;
                }
                default: {
                    break;
                }
            }
        }
        else if (toneOptionsDialog.dialogType == 15) {
            Log.d("GetTonesTask", "which: " + Integer.toString(which));
            Log.d("GetTonesTask", "appsList size: " + Integer.toString(this.act.appsList.size()));
            // A which at or beyond appsList.size() only logs.
            if (which < this.act.appsList.size()) {
                final AppInfo app = (AppInfo)this.act.appsList.get(which);
                if (app != null && app.label != null) {
                    Log.d("GetTonesTask", "You chose: " + app.label + " -- " + app.packageName);
                    Log.d("GetTonesTask", "ringtoneUri: " + file.toString());
                    Log.d("GetTonesTask", "curRingtoneId: " + this.currentRingtoneId);
                    final RingtoneDbHelper dbHelper = new RingtoneDbHelper(this.act);
                    final ContentValues values = new ContentValues();
                    values.put("app_package", app.packageName);
                    values.put("ringtone_id", Integer.valueOf(this.currentRingtoneId));
                    // contact_id 0 marks an app association; the associations dialog treats only
                    // contact_id > 0 as a contact.
                    values.put("contact_id", Integer.valueOf(0));
                    // The returned row id is recorded in memory after the activity drops its
                    // existing associations for this package, under currentRingtoneId with contact
                    // id 0L.
                    final int usedId = dbHelper.replaceRingtoneUsed(values, 1).intValue();
                    this.act.removeAppRingtones(app.packageName);
                    this.act.addRingtoneUsed(this.currentRingtoneId, usedId, app.packageName, 0L);
                    Toast.makeText(this.act, String.format(this.act.getString(StringIds.tone_set_for_success), this.act.getString(StringIds.notification), app.label), Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Log.d("GetTonesTask", "Item isn't in appsList");
            }
        }
    }
    
    @Override
    protected final Object doInBackground(final Object... params) {
        Log.d("GetTonesTask", "in doInBackground");
        this.act = (ManageTones)params[0];
        this.playingMessage = this.act.getString(StringIds.playing);
        this.db = new RingtoneDbHelper(this.act).getReadableDatabase();
        Log.d("GetTonesTask", "db: " + Boolean.toString(this.db.isOpen()));
        final String[] columns = { "_id", "title", "full_text", "file", "locale", "speed", "pitch" };
        // Newest tones first, by descending _id.
        final Cursor tonesCursor = this.db.query("ringtones", columns, null, null, null, null, "_id DESC");
        this.act.toneCount = tonesCursor.getCount();
        // Loads only association rows whose ringtone still exists in ringtones.
        final Cursor usedCursor = this.db.rawQuery("SELECT * FROM ringtones_used WHERE ringtone_id IN (SELECT _id FROM ringtones)", null);
        final HashMap cursors = new HashMap();
        cursors.put("ringtones", tonesCursor);
        cursors.put("ringtonesU", usedCursor);
        return cursors;
    }
    
    @Override
    protected final void onPostExecute(final Object result) {
        final HashMap cursors = (HashMap)result;
        Log.d("GetTonesTask", "in onPostExecute");
        super.onPostExecute(cursors);
        this.cursor = (Cursor)cursors.get("ringtones");
        final Cursor usedCursor = (Cursor)cursors.get("ringtonesU");
        // The installed-app list is fetched only with appEnabled and API 18 (JELLY_BEAN_MR2) or
        // higher.
        if (this.act.appEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            new GetAppsListTask().execute(this.act, this.act.getPackageManager());
        }
        // Gives this.dialog a non-null object before any dialog is shown, since callbacks call
        // isVisible() on it.
        this.dialog = new ToneOptionsDialog();
        // Both fonts must be loaded before the adapter binds rows, because bindView reads
        // titleTypeface and localeTypeface.
        this.titleTypeface = Typeface.createFromAsset(this.act.getAssets(), "fonts/Roboto-Light.ttf");
        this.localeTypeface = Typeface.createFromAsset(this.act.getAssets(), "fonts/Roboto-LightItalic.ttf");
        if (this.cursor.getCount() > 0) {
            if (usedCursor.getCount() > 0) {
                this.act.usedRingtones.clear();
                usedCursor.moveToFirst();
                while (!usedCursor.isAfterLast()) {
                    final int ringtoneId = usedCursor.getInt(usedCursor.getColumnIndex("ringtone_id"));
                    // contact_id is read as an int and widened to the long parameter; app
                    // associations hold 0 there.
                    this.act.addRingtoneUsed(ringtoneId, usedCursor.getInt(usedCursor.getColumnIndex("_id")), usedCursor.getString(usedCursor.getColumnIndex("app_package")), usedCursor.getInt(usedCursor.getColumnIndex("contact_id")));
                    usedCursor.moveToNext();
                }
            }
            this.adapter = new RingtoneAdapter(this, this.act, LayoutIds.custom_simple_list_item2, this.cursor, new String[] { "full_text", "locale" }, new int[] { ViewIds.toneTitle, ViewIds.toneLocale });
            this.act.setListAdapter(this.adapter);
        }
        // Only the association cursor is closed; the tones cursor stays open as this.cursor behind
        // the adapter.
        usedCursor.close();
    }
}
