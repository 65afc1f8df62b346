/*
 * Exercises what the list offers when a tone is tapped: playing it, setting it as a default or for
 * a contact or app, deleting it, and listing the apps and contacts it is used for. Each test seeds
 * tones with addTone, gets fresh fake media and contacts providers with contact 5 named Alice, and
 * sometimes adds ringtones_used rows straight to the database. It then picks dialog items by
 * position and checks the providers, the database, system settings and toasts. The tone dialog
 * items are 0 play, 1 set as, 2 edit, 3 delete and 4 apps and contacts; the set-as list is 0
 * ringtone, 1 notification, 2 contact ringtone, 3 app notification and 4 contact notification.
 */
package com.lorrinia.typeyourringtonepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrinia.typeyourringtonelibrary.EditTone;
import com.lorrinia.typeyourringtonelibrary.MyApplication;
import com.lorrinia.typeyourringtonelibrary.RingtoneDbHelper;
import com.lorrinia.typeyourringtonelibrary.StringIds;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Tone list actions: play, delete, set as, contacts, apps and associations. */
public class ListActionsTest extends AppTestBase {
    HostProviders.Media media;
    HostProviders.Contacts contacts;
    SQLiteDatabase db;

    @Before
    public void setUpProviders() {
        // New providers are registered for each test, and the tests read their rows to see what
        // the app wrote.
        media = HostProviders.media();
        contacts = HostProviders.contacts();
        // Contact 5, Alice, is the contact the picker returns in setForAlice.
        contacts.row(5, "display_name", "Alice");
        db = new RingtoneDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /** The ringtones_used rows that match the where clause, its ? taking the values in order. */
    int usedRows(String where, Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // rawQuery takes only string arguments, so each value is turned into text first.
            args[i] = values[i].toString();
        }
        // The where clause is pasted into the SQL, so callers pass column names with ?
        // placeholders; a clause without ?, such as contact_id = 5, takes no values.
        try (Cursor c = db.rawQuery("SELECT * FROM ringtones_used WHERE " + where, args)) {
            return c.getCount();
        }
    }

    @Test
    public void playPlaysTheFileAndReleasesThePlayer() throws Exception {
        addTone("Broken", "English (United States)");
        long id = addTone("Ring ring", "English (United States)");
        // Only Ring ring's file gets media info, with a 100 ms length; Broken has none, so its
        // playback fails. In the list, Ring ring is at position 0 and Broken at 1.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file(id)), new ShadowMediaPlayer.MediaInfo(100, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The create listener collects each new player's shadow, so the test can inspect players
        // the app creates internally.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ManageTonesSub list = startList().get();

        choose(toneMenu(list, 0), 0);
        assertEquals(list.getString(R.string.playing), ShadowToast.getTextOfLatestToast());
        ShadowMediaPlayer player = players.get(0);
        assertEquals(DataSource.toDataSource(file(id)), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // Moving the clock 200 ms, past the 100 ms length, lets playback complete, and the app
        // then releases the player, which leaves it in the END state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(ShadowMediaPlayer.State.END, player.getState());

        choose(toneMenu(list, 1), 0);
        assertEquals(list.getString(StringIds.error_playing), shadowOf(latestDialog()).getMessage().toString());
        // The player that failed is released as well.
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }

    @Test
    public void deleteRemovesTheRowItsUsesItsMediaEntryAndTheFile() throws Exception {
        long keep = addTone("Keep me", "English (United States)");
        long id = addTone("Delete me", "English (United States)");
        db.execSQL("INSERT INTO ringtones_used (ringtone_id, app_package, contact_id) VALUES (?, '', 5)", new Object[] {id});
        // Media row 3 holds the tone's path, so the delete has to find the entry by _data and then
        // remove it by id.
        media.row(3, MediaStore.MediaColumns.DATA, file(id));
        String path = file(id);
        ActivityController<ManageTonesSub> controller = startList();

        AlertDialog confirm = toneMenu(controller.get(), 0);
        // Item 3 is delete, and it asks for confirmation before removing anything.
        choose(confirm, 3);
        AlertDialog dialog = latestDialog();
        assertEquals(controller.get().getString(StringIds.delete_confirm_message), shadowOf(dialog).getMessage().toString());
        press(dialog, AlertDialog.BUTTON_POSITIVE);

        assertEquals(controller.get().getString(StringIds.deleted), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(path).exists());
        assertTrue(media.rows.isEmpty());
        assertEquals(0, usedRows("ringtone_id = ?", id));
        // The same activity now shows one row, Keep me, so the list reloads itself after the
        // delete.
        ManageTonesSub reloaded = controller.get();
        android.widget.ListView tones = reloaded.findViewById(android.R.id.list);
        assertEquals(1, tones.getAdapter().getCount());
        assertEquals(keep, tones.getAdapter().getItemId(0));
    }

    @Test
    public void setAsDefaultRingtoneAndNotification() throws Exception {
        long id = addTone("Ring ring", "English (United States)");
        ManageTonesSub list = startList().get();
        choose(toneMenu(list, 0), 1);
        AlertDialog types = latestDialog();
        assertEquals(5, types.getListView().getAdapter().getCount());
        // Choice 0 inserts the file into the empty media table, where it gets id 1, and writes
        // that uri as the default ringtone.
        choose(types, 0);
        Uri saved = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1);
        assertEquals(file(id), media.rows.get(1L).getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(saved, RingtoneManager.getActualDefaultRingtoneUri(list, RingtoneManager.TYPE_RINGTONE));
        assertEquals(list.getString(StringIds.ringtone_set_success), ShadowToast.getTextOfLatestToast());

        choose(toneMenu(list, 0), 1);
        choose(latestDialog(), 1);
        // The notification reuses media row 1 instead of inserting again, so the table still holds
        // one row.
        assertEquals(1, media.rows.size());
        assertEquals(saved, RingtoneManager.getActualDefaultRingtoneUri(list, RingtoneManager.TYPE_NOTIFICATION));
        assertEquals(list.getString(StringIds.notification_set_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedMediaStoreSaveOffersTheEditor() throws Exception {
        long id = addTone("Ring ring", "English (United States)");
        // With refuse set, the media insert returns null and setting the ringtone fails.
        media.refuse = true;
        ManageTonesSub list = startList().get();
        choose(toneMenu(list, 0), 1);
        choose(latestDialog(), 0);
        AlertDialog dialog = latestDialog();
        assertEquals(list.getString(StringIds.error_setting_ringtone), shadowOf(dialog).getMessage().toString());
        // The positive button opens the editor on this tone's file, and no default ringtone has
        // been written.
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(EditTone.class.getName(), edit.getComponent().getClassName());
        assertEquals(file(id), edit.getStringExtra("file"));
        assertEquals(null, RingtoneManager.getActualDefaultRingtoneUri(list, RingtoneManager.TYPE_RINGTONE));
    }

    /** Chooses "set as" type for the tone at position, then answers the contact picker with Alice. */
    static void setForAlice(ManageTonesSub list, int position, int type, int request) {
        choose(toneMenu(list, position), 1);
        choose(latestDialog(), type);
        ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
        // The request code tells which type a picker answer belongs to: 3 for a contact ringtone
        // and 4 for a contact notification in the tests below.
        assertEquals(request, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        // The picker answers with the contact uri for id 5.
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 5)));
        idle();
    }

    @Test
    public void contactRingtoneIsWrittenOnThePickedContact() throws Exception {
        addTone("Ring ring", "English (United States)");
        // Media info is registered for the uri the tone gets as media row 1, so a player opened on
        // that uri can prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1)), new ShadowMediaPlayer.MediaInfo(100, 0));
        ManageTonesSub list = startList().get();
        setForAlice(list, 0, 2, 3);
        // The contact's custom_ringtone holds the media uri as a string.
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1).toString(),
                contacts.rows.get(5L).getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertEquals(String.format(list.getString(R.string.tone_set_for_success), "Ringtone", "Alice"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactNotificationKeepsOneToneAContact() throws Exception {
        long first = addTone("First", "English (United States)");
        long second = addTone("Second", "English (United States)");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1)), new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 2)), new ShadowMediaPlayer.MediaInfo(100, 0));
        ManageTonesSub list = startList().get();
        // Position 1 is First; type 4 with request 4 makes it Alice's notification tone.
        setForAlice(list, 1, 4, 4);
        assertEquals(1, usedRows("ringtone_id = ? AND contact_id = 5 AND app_package = ''", first));
        assertEquals(String.format(list.getString(R.string.tone_set_for_success), "Notification", "Alice"), ShadowToast.getTextOfLatestToast());
        // Once its use is stored, First's menu grows from four items to five, the fifth listing
        // its apps and contacts.
        assertEquals(5, toneMenu(list, 1).getListView().getAdapter().getCount());
        latestDialog().dismiss();

        // Setting Second for Alice as well replaces First's row, so contact 5 keeps one row, now
        // for Second.
        setForAlice(list, 0, 4, 4);
        assertEquals(1, usedRows("contact_id = 5"));
        assertEquals(1, usedRows("ringtone_id = ?", second));
    }

    /** Installs an app with the given label, a launcher activity or not, and a granted permission or none. */
    static void installApp(String packageName, CharSequence label, boolean launchable, String permission) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // A Spanned label built from HTML still compares as plain text, Zeta, in the app list.
        info.applicationInfo.nonLocalizedLabel = label;
        if (permission != null) {
            info.requestedPermissions = new String[] {permission};
            info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        }
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        // Without the MAIN/LAUNCHER filter, the app has no launcher activity for the app list to
        // find.
        if (launchable) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    static List<String> labels(AlertDialog dialog) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            labels.add(dialog.getListView().getAdapter().getItem(i).toString());
        }
        return labels;
    }

    @Test
    public void appNotificationAsksForAccessThenStoresOneToneAnApp() throws Exception {
        long first = addTone("First", "English (United States)");
        long second = addTone("Second", "English (United States)");
        // Of the four apps only alpha and Zeta qualify: Hidden has no launcher activity, and Plain
        // requests only CAMERA.
        installApp("com.example.zeta", Html.fromHtml("<b>Zeta</b>", 0), true, "android.permission.READ_SMS");
        installApp("com.example.alpha", "alpha", true, "com.google.android.c2dm.permission.RECEIVE");
        installApp("com.example.hidden", "Hidden", false, "android.permission.READ_SMS");
        installApp("com.example.plain", "Plain", true, "android.permission.CAMERA");
        ActivityController<ManageTonesSub> controller = startList();
        ManageTonesSub list = controller.get();

        // Position 1 is First, and set-as item 3 is the app notification.
        choose(toneMenu(list, 1), 1);
        choose(latestDialog(), 3);
        AlertDialog access = latestDialog();
        assertEquals(list.getString(StringIds.enable_notification_setting), shadowOf(access).getMessage().toString());
        assertEquals(list.getString(StringIds.action_settings), access.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Without notification access, the app asks first and offers its settings button, which
        // starts the listener settings with request code 5.
        press(access, AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(list).getNextStartedActivityForResult();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settings.intent.getAction());
        assertEquals(5, settings.requestCode);

        controller.pause().stop();
        // Writing NLService into enabled_notification_listeners grants the access; the settings
        // screen still returns CANCELED and the app list follows, so the app reads the setting
        // rather than the result code.
        Settings.Secure.putString(list.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(list, NLService.class).flattenToString());
        shadowOf(list).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        controller.restart().resume();
        AlertDialog apps = latestDialog();
        List<String> labels = labels(apps);
        // The app's own name is dropped if it appears, so only the installed apps are compared.
        labels.remove(list.getString(R.string.app_name));
        // The labels sort without regard to case, alpha before Zeta, although Z comes before a in
        // plain character order.
        assertEquals(java.util.Arrays.asList("alpha", "Zeta"), labels);
        choose(apps, labels(apps).indexOf("Zeta"));
        // An app association is stored with contact_id 0 and the app's package name.
        assertEquals(1, usedRows("ringtone_id = ? AND app_package = ? AND contact_id = 0", first, "com.example.zeta"));
        assertEquals(String.format(list.getString(R.string.tone_set_for_success), "Notification", "Zeta"), ShadowToast.getTextOfLatestToast());

        // with access, the app list comes at once; a new tone for the app replaces the old one
        choose(toneMenu(list, 0), 1);
        choose(latestDialog(), 3);
        apps = latestDialog();
        choose(apps, labels(apps).indexOf("Zeta"));
        assertEquals(1, usedRows("app_package = ?", "com.example.zeta"));
        assertEquals(1, usedRows("ringtone_id = ?", second));
        // After Zeta moves to Second, First's entry in usedRingtones, looked up by its id as an
        // int, is missing or empty.
        assertFalse(list.usedRingtones.containsKey((int) first) && !list.usedRingtones.get((int) first).isEmpty());
    }

    /**
     * Walks the view tree depth-first and collects each RelativeLayout that holds a trash button,
     * in layout order, without looking inside the rows it has found.
     */
    static List<View> rows(ViewGroup group, List<View> found) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof android.widget.RelativeLayout && child.findViewById(R.id.usedListItemTrash) != null) {
                found.add(child);
            } else if (child instanceof ViewGroup) {
                rows((ViewGroup) child, found);
            }
        }
        return found;
    }

    static String title(View row) {
        return ((TextView) row.findViewById(R.id.usedListItemAppTitle)).getText().toString();
    }

    @Test
    public void associationsAreListedAndRemovedOneByOne() throws Exception {
        long first = addTone("First", "English (United States)");
        addTone("Second", "English (United States)");
        installApp("com.example.zeta", Html.fromHtml("<b>Zeta</b>", 0), true, "android.permission.READ_SMS");
        // First is used by the Zeta app and by contact 5, Alice.
        db.execSQL("INSERT INTO ringtones_used (ringtone_id, app_package, contact_id) VALUES (?, 'com.example.zeta', 0)", new Object[] {first});
        db.execSQL("INSERT INTO ringtones_used (ringtone_id, app_package, contact_id) VALUES (?, '', 5)", new Object[] {first});
        ManageTonesSub list = startList().get();

        // only the tone in use offers its apps and contacts
        AlertDialog menu = toneMenu(list, 0);
        // Second is at position 0, and its menu has only the four plain items.
        assertEquals(4, menu.getListView().getAdapter().getCount());
        menu.dismiss();
        // Dismissing and idling first makes the next latestDialog the new menu.
        idle();
        menu = toneMenu(list, 1);
        assertEquals(5, menu.getListView().getAdapter().getCount());
        assertEquals(list.getString(R.string.view_apps_and_contacts), menu.getListView().getAdapter().getItem(4).toString());
        choose(menu, 4);

        AlertDialog dialog = latestDialog();
        // The dialog title is the tone's title in quotes.
        assertEquals("\"First\"", shadowOf(dialog).getTitle().toString());
        ViewGroup content = (ViewGroup) shadowOf(dialog).getView();
        List<View> rows = rows(content, new ArrayList<>());
        assertEquals(2, rows.size());
        assertEquals("Zeta", title(rows.get(0)));
        assertEquals("Alice", title(rows.get(1)));
        // The first child of the content holds the sections, and its first child carries the apps
        // header.
        ViewGroup sections = (ViewGroup) content.getChildAt(0);
        assertEquals(list.getString(StringIds.apps_header), ((TextView) sections.getChildAt(0).findViewById(R.id.textView)).getText().toString());

        // Removing one association deletes its row and its view at once, while the dialog stays
        // open for the other.
        rows.get(0).findViewById(R.id.usedListItemTrash).performClick();
        assertEquals(0, usedRows("app_package = ?", "com.example.zeta"));
        assertEquals(1, rows(content, new ArrayList<>()).size());
        assertTrue(dialog.isShowing());

        // Removing the last association closes the dialog and drops the tone from usedRingtones.
        rows.get(1).findViewById(R.id.usedListItemTrash).performClick();
        idle();
        assertEquals(0, usedRows("ringtone_id = ?", first));
        assertFalse(dialog.isShowing());
        assertFalse(list.usedRingtones.containsKey((int) first));
    }

    @Test
    public void anUninstalledAppIsLeftOutOfTheAssociations() throws Exception {
        long id = addTone("First", "English (United States)");
        db.execSQL("INSERT INTO ringtones_used (ringtone_id, app_package, contact_id) VALUES (?, 'com.example.gone', 0)", new Object[] {id});
        db.execSQL("INSERT INTO ringtones_used (ringtone_id, app_package, contact_id) VALUES (?, '', 5)", new Object[] {id});
        // com.example.gone is never installed, so of the tone's two uses only Alice is listed.
        choose(toneMenu(startList().get(), 0), 4);
        List<View> rows = rows((ViewGroup) shadowOf(latestDialog()).getView(), new ArrayList<>());
        assertEquals(1, rows.size());
        assertEquals("Alice", title(rows.get(0)));
    }

    @Test
    public void liteVersionOffersTheUpgradeForAppAndContactNotifications() throws Exception {
        addTone("First", "English (United States)");
        // proVersion is set before the list starts, so the list is built as the lite version.
        MyApplication.proVersion = false;
        ManageTonesSub list = startList().get();
        // Choices 3 and 4, the app and contact notifications, both show the upgrade message and
        // start nothing for a result.
        for (int choice : new int[] {3, 4}) {
            choose(toneMenu(list, 0), 1);
            choose(latestDialog(), choice);
            assertEquals(list.getString(StringIds.upgrade_message), shadowOf(latestDialog()).getMessage().toString());
            assertEquals(null, shadowOf(list).getNextStartedActivityForResult());
            // The dialog is dismissed so that the next pass reads a fresh latestDialog.
            latestDialog().dismiss();
        }
    }
}
