/*
 * Gives every test a common setup and the static helpers it calls. Before each test, external
 * storage is mounted, AsyncTasks run on the calling thread, the static storageMounted flags are
 * cleared and the rating prompt is switched off. The helpers seed the ringtone database, start the
 * list or an editor, answer the engine's init and voice check, and drive lists and dialogs. Almost
 * every helper ends by idling the main looper, so posted work such as dialog clicks and task
 * results has run before the caller asserts. The engine and dialog helpers act on the most recent
 * TextToSpeech instance and dialog, so they must be called right after the thing they refer to is
 * created.
 */
package com.lorrinia.typeyourringtonepro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;

import com.lorrinia.typeyourringtonelibrary.EditTone;
import com.lorrinia.typeyourringtonelibrary.ManageTones;
import com.lorrinia.typeyourringtonelibrary.RingtoneDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/** Mounted storage, AsyncTasks run in line, the app's static state reset; starts the list. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void setUpHost() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With Runnable::run as the executor, background work finishes inside the call that starts
        // it, and only the results posted back to the main looper wait for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Static fields outlive each activity, so both flags are reset here; otherwise a storage
        // check from one test would carry into the next.
        setStatic(ManageTones.class, "storageMounted", false);
        setStatic(EditTone.class, "storageMounted", false);
        // no rating prompt unless a test asks for one
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit()
                .putBoolean("dontshowagain", true).commit();
    }

    @After
    public void tearDownHost() {
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Passing null as the target to field.set works only for static fields, and setAccessible lets
     * private statics be reset.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Stores a tone row and writes its file, as a save would have. */
    static long addTone(String text, String locale) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_RINGTONES);
        dir.mkdirs();
        // Only ASCII letters of the text are kept, followed by a fixed suffix; for example "Ring
        // ring" becomes Ringring-12345678.mp3, so texts with the same letters map to the same
        // path.
        File file = new File(dir, text.replaceAll("[^A-Za-z]", "") + "-12345678.mp3");
        // The file holds the text's bytes rather than audio; callers that play it register media
        // info for its path.
        java.nio.file.Files.write(file.toPath(), text.getBytes());
        ContentValues values = new ContentValues();
        values.put("title", text);
        values.put("full_text", text);
        values.put("file", file.toString());
        values.put("locale", locale);
        // insert returns the new row id, which the other helpers and the tests use as the tone's
        // _id.
        return new RingtoneDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .insert("ringtones", null, values);
    }

    /** The file of a stored tone. */
    static String file(long id) {
        try (Cursor c = new RingtoneDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT file FROM ringtones WHERE _id = ?", new String[] {Long.toString(id)})) {
            // The id must name a stored row, because getString is read without checking
            // moveToFirst.
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /** Starts the launcher activity as Android does: the manifest's launch intent. */
    static ActivityController<ManageTonesSub> startList() {
        // The launcher intent comes from the package manager, so the activity started is the one
        // the manifest declares as the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lorrinia.typeyourringtonepro");
        ActivityController<ManageTonesSub> controller =
                Robolectric.buildActivity(ManageTonesSub.class, launch).setup();
        idle();
        return controller;
    }

    /** Starts an editor for the intent and answers the engine's init with the given status. */
    static <T extends EditTone> ActivityController<T> startEditor(Class<T> type, Intent intent, int initStatus) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // The init result is delivered by hand through the captured listener, so each test chooses
        // whether the engine succeeds or fails.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(initStatus);
        idle();
        return controller;
    }

    /** The engine's answer to the voice check the editor started. */
    static void answerVoiceCheck(Activity editor, int resultCode, String... voices) {
        // The intent taken is the editor's next request for a result, and the assertion makes a
        // call made out of order fail here instead of answering the wrong request.
        Intent check = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        // The voices are language tags such as en-US, and the original check intent is passed back
        // so the result matches the started request.
        Intent data = new Intent().putStringArrayListExtra("availableVoices", new ArrayList<>(Arrays.asList(voices)));
        shadowOf(editor).receiveResult(check, resultCode, data);
        idle();
    }

    static ShadowTextToSpeech engine() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    static void idle() {
        // idle runs only tasks that are already due; delayed tasks wait until the clock is
        // advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latestDialog() {
        // Idling first lets a dialog shown by posted work become the latest dialog before it is
        // read.
        idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Taps a tone in the list; the tone dialog that opens. */
    static AlertDialog toneMenu(ManageTones list, int position) {
        ListView tones = list.findViewById(android.R.id.list);
        // The tap passes the row view, position and adapter id, just as a real click would, so the
        // list's own item listener runs.
        tones.performItemClick(tones.getChildAt(position), position, tones.getAdapter().getItemId(position));
        return latestDialog();
    }

    /** Chooses an item of a list dialog. */
    static void choose(AlertDialog dialog, int item) {
        shadowOf(dialog).clickOnItem(item);
        idle();
    }

    /** Presses a dialog button; the dialog hands the click on through the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    static Intent nextStarted(Activity activity) {
        // Each call takes the next recorded start and removes it, returning null once none is
        // left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
