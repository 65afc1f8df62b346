/*
 * Tests the notification listener that plays a stored tone for an app or an SMS sender, and the
 * export of all tone files to a chosen folder. Each test gets a fresh database, a created
 * `NLService` and its audio manager. Every media player the service creates is recorded in
 * `players` in creation order, so tests read players by position. `toneFor` links a tone to an app
 * package or a contact and gives its file a 100 ms fake duration. `post` hands a titled
 * notification straight to the service. The export tests drive the directory chooser, or feed
 * results into the list activity directly under request code 6.
 */
package com.lorrinia.typeyourringtonepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.widget.ListView;

import com.lorrinia.typeyourringtonelibrary.RingtoneDbHelper;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Pro extras: notification tones and export. */
public class ProExtrasTest extends AppTestBase {
    /**
     * Each player is appended by the create listener, so index 0 is the first player the service
     * made during a test.
     */
    final List<ShadowMediaPlayer> players = new ArrayList<>();
    SQLiteDatabase db;
    NLService service;
    AudioManager audio;

    @Before
    public void setUpService() {
        db = new RingtoneDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The listener is installed before the service is built, so no player the service creates
        // goes unrecorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        service = Robolectric.buildService(NLService.class).create().get();
        audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Links the new tone either to a package with contact 0, or to a contact with an empty
     * package. Its file is registered with a 100 ms duration and no preparation delay, so playback
     * ends once the main looper has run 100 ms.
     */
    long toneFor(String text, String appPackage, long contactId) throws Exception {
        long id = addTone(text, "English (United States)");
        db.execSQL("INSERT INTO ringtones_used (ringtone_id, app_package, contact_id) VALUES (?, ?, ?)",
                new Object[] {id, appPackage, contactId});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file(id)), new ShadowMediaPlayer.MediaInfo(100, 0));
        return id;
    }

    void post(String packageName, CharSequence title) {
        Notification notification = new Notification();
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
        // The notification id is 1, the posting time is 0 and the current process's user owns it.
        // The listener is called directly, so nothing passes through the system notification
        // manager.
        service.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null, 0, 0, 0,
                notification, Process.myUserHandle(), 0L));
    }

    @Test
    public void appNotificationPlaysTheAppsToneWithTransientFocus() throws Exception {
        long id = toneFor("Mail", "com.example.mail", 0);
        post("com.example.mail", "Inbox");

        ShadowMediaPlayer player = players.get(0);
        assertEquals(DataSource.toDataSource(file(id)), player.getDataSource());
        assertEquals(AudioManager.STREAM_NOTIFICATION, player.getTheAudioStreamType());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, shadowOf(audio).getLastAudioFocusRequest().durationHint);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_NOTIFICATION));
        // Waiting 200 ms goes past the 100 ms tone, so completion releases the player and abandons
        // the focus held by the same listener that requested it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertEquals(shadowOf(audio).getLastAudioFocusRequest().listener, shadowOf(audio).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void defaultSmsAppPlaysTheSendersContactToneFirst() throws Exception {
        toneFor("Sms app", "com.example.sms", 0);
        long alice = toneFor("Alice", "", 5);
        HostProviders.contacts().row(5, "display_name", "Alice");
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        // The title is trimmed before the contact name is matched.
        post("com.example.sms", " Alice ");
        assertEquals(DataSource.toDataSource(file(alice)), players.get(0).getDataSource());
        // A styled title is matched by its plain text. Removing player 1 keeps the next post's
        // player at index 1.
        post("com.example.sms", Html.fromHtml("<b>Alice</b>", 0));
        assertEquals(DataSource.toDataSource(file(alice)), players.remove(1).getDataSource());

        // a sender who is no contact gets the app's tone; a playback error gives up the focus
        post("com.example.sms", "Bob");
        // The SMS app tone was added just before Alice's, so its id is one lower.
        assertEquals(DataSource.toDataSource(file(alice - 1)), players.get(1).getDataSource());
        players.get(1).invokeErrorListener(1, 0);
        assertEquals(shadowOf(audio).getLastAudioFocusRequest().listener, shadowOf(audio).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void nothingPlaysWithoutAToneFocusOrDuringACall() throws Exception {
        toneFor("Mail", "com.example.mail", 0);
        // A package with no linked tone creates no player at all.
        post("com.example.other", "Hi");
        assertTrue(players.isEmpty());
        // focus refused: the stream is unmuted and the player released
        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        post("com.example.mail", "Hi");
        assertFalse(audio.isStreamMute(AudioManager.STREAM_NOTIFICATION));
        // When focus is refused, the player that was created is released at once.
        assertEquals(ShadowMediaPlayer.State.END, players.remove(0).getState());
        shadowOf((TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        post("com.example.mail", "Hi");
        // While a call is ringing, no player is created.
        assertTrue(players.isEmpty());
    }

    @Test
    public void exportCopiesEveryToneIntoTheChosenFolder() throws Exception {
        ManageTonesSub empty = startList().get();
        shadowOf(empty).clickMenuItem(R.id.action_export);
        assertEquals(empty.getString(R.string.export_no_files), ShadowToast.getTextOfLatestToast());
        // With no tone files, export shows a toast and starts no chooser.
        assertNull(shadowOf(empty).getNextStartedActivityForResult());

        long first = addTone("First", "English (United States)");
        long second = addTone("Second", "English (United States)");
        ManageTonesSub list = startList().get();
        shadowOf(list).clickMenuItem(R.id.action_export);
        ShadowActivity.IntentForResult export = shadowOf(list).getNextStartedActivityForResult();
        // Request 6 is the one the list's result handling treats as an export.
        assertEquals(6, export.requestCode);
        DirectoryChooserActivity chooser = Robolectric.buildActivity(DirectoryChooserActivity.class, export.intent).setup().get();
        ListView folders = chooser.getListView();
        assertEquals(list.getString(R.string.export_default_directory), folders.getAdapter().getItem(0));
        shadowOf(folders).performItemClick(0);
        Intent chosen = shadowOf(chooser).getResultIntent();
        // Clicking the first folder entry confirms the choice with result code 1, and its path
        // comes back in the "selected_dir" extra.
        assertEquals(1, shadowOf(chooser).getResultCode());
        // The chooser's result is sent back to the list as if it had returned normally, which
        // starts the copy.
        shadowOf(list).receiveResult(export.intent, shadowOf(chooser).getResultCode(), chosen);

        File folder = new File(chosen.getStringExtra("selected_dir"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), list.getString(R.string.export_default_directory)), folder);
        // Each tone is copied under its own file name.
        assertTrue(new File(folder, new File(file(first)).getName()).exists());
        assertTrue(new File(folder, new File(file(second)).getName()).exists());
        // The success toast is given the copied file count as a string.
        assertEquals(String.format(list.getString(R.string.export_success), "2"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportErrorsAndCancel() throws Exception {
        long id = addTone("First", "English (United States)");
        ManageTonesSub list = startList().get();
        Intent missing = new Intent().putExtra("selected_dir", new File(list.getCacheDir(), "missing").toString());
        // A target folder that does not exist gives the write error toast.
        shadowOf(list).callOnActivityResult(6, 1, missing);
        assertEquals(list.getString(R.string.export_cant_write), ShadowToast.getTextOfLatestToast());

        shadowOf(list).callOnActivityResult(6, 0, null);
        // Result code 0 shows no new toast, so the count stays at the one from the write error.
        assertEquals(1, ShadowToast.shownToastCount());

        // a folder in the ringtones folder is no tone: nothing copied
        new File(file(id)).delete();
        new File(new File(file(id)).getParentFile(), "folder").mkdir();
        shadowOf(list).callOnActivityResult(6, 1, new Intent().putExtra("selected_dir", list.getCacheDir().toString()));
        assertEquals(list.getString(R.string.export_other_error), ShadowToast.getTextOfLatestToast());
    }
}
