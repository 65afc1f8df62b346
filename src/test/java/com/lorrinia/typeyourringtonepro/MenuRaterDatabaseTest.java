/*
 * Tests the shared app menu, the launch-counting rating prompt and the ringtone database schema,
 * upgrade and lookups, using Robolectric shadows in place of real dialogs, activity starts and
 * preferences. `checkMenu` is shared by the list and editor tests. The rating test relies on
 * `launch` rewriting the rater preferences and clearing recorded dialogs before each start. That
 * way, each launch begins from a known count and age, and any dialog found afterwards was raised
 * by that start. The helpers `views`, `button`, `columns` and `values` find widgets by type or
 * text, read table columns and build insert rows.
 */
package com.lorrinia.typeyourringtonepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrinia.typeyourringtonelibrary.RingtoneDbHelper;
import com.lorrinia.typeyourringtonelibrary.StringIds;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Menus, the rating prompt and the database. */
public class MenuRaterDatabaseTest extends AppTestBase {

    /**
     * Walks the tree depth first, checking each view before its children, and adds every view of
     * the type to `found`, the root included. It returns the same list, so callers pass a fresh
     * one each time or the counts add up.
     */
    static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /**
     * The about and help dialogs show their text through a custom view, which this reads back as a
     * TextView.
     */
    static TextView infoText(AlertDialog dialog) {
        return (TextView) shadowOf(dialog).getView();
    }

    /** About, Help, Feedback, Share and Upgrade from an activity's menu. */
    static void checkMenu(Activity activity) {
        // Each dialog is dismissed before the next item is clicked, so every dialog lookup returns
        // the one just opened.
        shadowOf(activity).clickMenuItem(R.id.action_about);
        AlertDialog about = latestDialog();
        assertEquals(activity.getString(StringIds.action_about), shadowOf(about).getTitle().toString());
        assertTrue(infoText(about).getText().toString().startsWith(activity.getString(R.string.app_name) + "\nVersion 1.0"));
        about.dismiss();

        shadowOf(activity).clickMenuItem(R.id.action_help);
        AlertDialog help = latestDialog();
        assertEquals(activity.getString(StringIds.action_help), shadowOf(help).getTitle().toString());
        assertTrue(infoText(help).getUrls().length > 0);
        help.dismiss();

        shadowOf(activity).clickMenuItem(R.id.action_feedback);
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        // The feedback item opens the rating dialog itself, found here by its four buttons, rather
        // than an info dialog.
        assertEquals(4, views(rating.getWindow().getDecorView(), Button.class, new ArrayList<>()).size());
        rating.dismiss();

        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=com.lorrinia.typeyourringtonepro"));

        shadowOf(activity).clickMenuItem(R.id.action_upgrade);
        // Upgrade first tries a store link with the "market" scheme.
        assertEquals("market", nextStarted(activity).getData().getScheme());
    }

    @Test
    public void menuFromTheListAndTheEditor() {
        ManageTonesSub list = startList().get();
        checkMenu(list);
        EditToneSub editor = EditorTest.openEditor(EditToneSub.class, new Intent(), "en-US");
        checkMenu(editor);
    }

    @Test
    public void upgradeFallsBackToTheWebWithoutAStore() {
        ManageTonesSub list = startList().get();
        // With activity checking on, a start is only allowed when an activity resolves the intent.
        // No store activity is registered, so only the web intent registered below can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                + "com.lorrinia.typeyourringtonepro&referrer=utm_source%3DTRMLite%26anid%3Dadmob"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(list.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(list).clickMenuItem(R.id.action_upgrade);
        // The app falls back to the exact web address registered above, referrer query included.
        assertEquals(web.getData(), nextStarted(list).getData());
    }

    static SharedPreferences rater() {
        // Mode 0 is the platform's private mode. The prompt's launch count, first-launch time and
        // opt-out flag live in these preferences.
        return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
    }

    /** Starts the list after `launches` launches, the first `days` ago. */
    static ManageTonesSub launch(long launches, int days) {
        // The preferences are cleared first, so an opt-out from an earlier launch does not carry
        // over. For example, days = 3 sets the first launch 3 × 86400000 = 259200000 ms before
        // now.
        rater().edit().clear().putLong("launch_count", launches)
                .putLong("date_firstlaunch", System.currentTimeMillis() - days * 86400000L).commit();
        // Forgets earlier dialogs, so a null latest dialog after the start means this launch
        // showed none.
        ShadowDialog.reset();
        return startList().get();
    }

    /**
     * Finds a button by its shown text, compared with the string resource, so the test does not
     * depend on button order. It fails the test when no button matches.
     */
    static Button button(Dialog dialog, int text) {
        for (Button button : views(dialog.getWindow().getDecorView(), Button.class, new ArrayList<>())) {
            if (button.getText().toString().equals(RuntimeEnvironment.getApplication().getString(text))) {
                return button;
            }
        }
        throw new AssertionError("no button");
    }

    @Test
    public void ratingPromptFromTheFourthLaunchAfterTwoDays() {
        launch(2, 3);
        assertNull(ShadowDialog.getLatestDialog());
        // Starting the list added one to the stored count of 2, giving 3, while the prompt stayed
        // hidden.
        assertEquals(3, rater().getLong("launch_count", 0));
        // A fourth launch that is only one day old still shows nothing, so both the count and the
        // age must be met.
        launch(3, 1);
        assertNull(ShadowDialog.getLatestDialog());

        launch(3, 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(5, views(dialog.getWindow().getDecorView(), ImageView.class, new ArrayList<>()).size());
        assertTrue(views(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<>()).get(0).getText().toString()
                .contains(RuntimeEnvironment.getApplication().getString(R.string.app_name)));
        // "Remind" only closes the dialog and leaves the opt-out flag unset, so the prompt can
        // return on a later launch.
        button(dialog, StringIds.feedback_button_remind).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(rater().getBoolean("dontshowagain", false));

        launch(3, 3);
        dialog = ShadowDialog.getLatestDialog();
        button(dialog, StringIds.feedback_button_no).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(rater().getBoolean("dontshowagain", false));
        // Here the list is started without `launch`, so the opt-out flag survives and no prompt
        // may appear.
        ShadowDialog.reset();
        startList();
        assertNull(ShadowDialog.getLatestDialog());

        ManageTonesSub list = launch(3, 3);
        // Rating also sets the opt-out flag and opens the app's store page with the "market"
        // scheme.
        button(ShadowDialog.getLatestDialog(), StringIds.feedback_button_rate).performClick();
        assertTrue(rater().getBoolean("dontshowagain", false));
        assertEquals(Uri.parse("market://details?id=com.lorrinia.typeyourringtonepro"), nextStarted(list).getData());

        launch(3, 3);
        // The help button in the prompt leads to the same help dialog as the menu item.
        button(ShadowDialog.getLatestDialog(), StringIds.need_help).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(StringIds.action_help), shadowOf(latestDialog()).getTitle().toString());
    }

    static List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(1));
            }
        }
        return names;
    }

    @Test
    public void newInstallGetsTheVersionTwoSchema() {
        SQLiteDatabase db = new RingtoneDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        assertEquals(2, db.getVersion());
        assertEquals(java.util.Arrays.asList("_id", "title", "full_text", "file", "locale", "pitch", "speed"), columns(db, "ringtones"));
        assertEquals(java.util.Arrays.asList("_id", "ringtone_id", "app_package", "contact_id"), columns(db, "ringtones_used"));
    }

    @Test
    public void upgradeFromVersionOneKeepsTheTones() {
        Context context = RuntimeEnvironment.getApplication();
        // On a fresh install the databases folder may not exist yet, and opening the file directly
        // would fail without it.
        context.getDatabasePath("TypeYourRingtone.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("TypeYourRingtone.db"), null);
        // A version 1 table has no pitch or speed columns, and there is no `ringtones_used` table
        // yet.
        old.execSQL("CREATE TABLE ringtones ( _id INTEGER PRIMARY KEY, title TEXT, full_text TEXT, file TEXT, locale TEXT )");
        old.execSQL("INSERT INTO ringtones (title, full_text, file, locale) VALUES ('Old', 'Old tone', '/old.mp3', 'English')");
        old.setVersion(1);
        old.close();

        // Opening through the helper sees version 1 and upgrades in place. The old row survives,
        // its new pitch and speed columns read 1.0, and an empty `ringtones_used` table exists.
        SQLiteDatabase db = new RingtoneDbHelper(context).getWritableDatabase();
        assertEquals(2, db.getVersion());
        try (Cursor c = db.rawQuery("SELECT full_text, pitch, speed FROM ringtones", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Old tone", c.getString(0));
            assertEquals(1.0f, c.getFloat(1), 0f);
            assertEquals(1.0f, c.getFloat(2), 0f);
        }
        assertEquals(0, db.rawQuery("SELECT * FROM ringtones_used", null).getCount());
    }

    @Test
    public void findToneFileAnswersAppAndContactLookups() throws Exception {
        RingtoneDbHelper helper = new RingtoneDbHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        long app = db.insert("ringtones", null, values("file", "/app.mp3"));
        long contact = db.insert("ringtones", null, values("file", "/contact.mp3"));
        db.insert("ringtones_used", null, values("ringtone_id", app, "app_package", "com.example.mail", "contact_id", 0));
        // The contact row stores an empty package, and the app row stores contact 0.
        db.insert("ringtones_used", null, values("ringtone_id", contact, "app_package", "", "contact_id", 5));
        // A lookup by package with contact 0 finds the app row's tone, and a lookup by contact
        // with a null package finds the contact row's tone.
        assertEquals("/app.mp3", helper.findToneFile("com.example.mail", 0, 1));
        assertEquals("/contact.mp3", helper.findToneFile(null, 5, 2));
        assertNull(helper.findToneFile("com.example.other", 0, 1));
        // An empty package does not match the contact row's empty `app_package`. A package and
        // contact pair found on no single row also returns null.
        assertNull(helper.findToneFile("", 0, 1));
        assertNull(helper.findToneFile(null, 0, 2));
        assertNull(helper.findToneFile("com.example.mail", 5, 3));
    }

    /**
     * Takes alternating key and value arguments and stores every value as text through `toString`,
     * so numbers go in as their decimal strings. An odd number of arguments makes `pairs[i + 1]`
     * run past the end of the array.
     */
    static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], pairs[i + 1].toString());
        }
        return values;
    }
}
