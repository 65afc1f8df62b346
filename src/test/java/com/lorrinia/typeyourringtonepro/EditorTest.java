/*
 * Exercises the tone editor through EditToneSub and EditTone, driving the shadow TextToSpeech
 * engine by hand: init is answered through the base helper, the voice check is answered with
 * language tags, and synthesis results are queued before the done button is pressed. The
 * assertions read the editor's result code, the ringtones table, the inserts and updates the
 * content resolver records, the shared preferences and the dialogs shown. The tests also fix the
 * editor's exit codes: 1 after a save, 10 when the engine or its check cannot start, 11 with no
 * voices, 12 when installing is declined and 13 when installing failed.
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
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrinia.typeyourringtonelibrary.EditTone;
import com.lorrinia.typeyourringtonelibrary.RingtoneDbHelper;
import com.lorrinia.typeyourringtonelibrary.StringIds;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

/** The tone editor: add, preview, language, pitch and speed, edit. */
public class EditorTest extends AppTestBase {

    @Test
    public void addSavesTheTypedToneAndTheListShowsIt() throws Exception {
        ActivityController<ManageTonesSub> list = startList();
        ManageTonesSub listActivity = list.get();
        // The add action must start the editor for a result, because the list later acts on the
        // code handed back through receiveResult.
        shadowOf(listActivity).clickMenuItem(R.id.action_add);
        Intent add = shadowOf(listActivity).getNextStartedActivityForResult().intent;
        assertEquals(EditToneSub.class.getName(), add.getComponent().getClassName());
        // The list is paused and stopped as it would be behind the editor, so the later restart
        // and resume must reload its rows.
        list.pause().stop();

        EditToneSub editor = startEditor(EditToneSub.class, add, TextToSpeech.SUCCESS).get();
        // fr-FR is listed before en-US yet English is shown, so the default pick follows the
        // editor's priority rule rather than the order the voices arrive in.
        answerVoiceCheck(editor, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, "fr-FR", "en-US");
        assertEquals("English (United States)", ((TextView) editor.findViewById(R.id.voicesBtnText)).getText().toString());
        ((EditText) editor.findViewById(R.id.EditText_TextToSpeak)).setText("Hello, world 2");
        ((SeekBar) editor.findViewById(R.id.seekBarPitch)).setProgress(50);
        ((SeekBar) editor.findViewById(R.id.seekBarSpeed)).setProgress(100);
        // The result is queued before the click because the shadow engine hands it out when
        // synthesizeToFile is called.
        engine().simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        editor.findViewById(R.id.button_done).performClick();
        // Idling lets the save's posted completion run before finishing and the result code are
        // checked.
        idle();

        assertTrue(editor.isFinishing());
        assertEquals(1, shadowOf(editor).getResultCode());
        // After a save the text field is emptied.
        assertEquals("", ((EditText) editor.findViewById(R.id.EditText_TextToSpeak)).getText().toString());
        File file = engine().getLastSynthesizeToFile();
        assertEquals(editor.getExternalFilesDir(Environment.DIRECTORY_RINGTONES), file.getParentFile());
        // The name keeps the letters of the text plus eight digits: "Hello, world 2" becomes
        // Helloworld- followed by the digits and .mp3, dropping the comma, the spaces and the 2.
        assertTrue(file.getName().matches("Helloworld-\\d{8}\\.mp3"));
        assertTrue(file.exists());
        ShadowContentResolver resolver = shadowOf(editor.getContentResolver());
        // The first insert recorded is the media store entry for the new file, holding its path
        // and the full text as its title.
        ContentValues media = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
        assertEquals(file.toString(), media.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("Hello, world 2", media.getAsString(MediaStore.MediaColumns.TITLE));

        Cursor row = new RingtoneDbHelper(editor).getReadableDatabase().rawQuery(
                "SELECT title, file, full_text, locale, pitch, speed FROM ringtones", null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals(file.toString(), row.getString(1));
        // The locale column stores the display name shown on the button, not the language tag.
        assertEquals("English (United States)", row.getString(3));
        // Pitch bar 50 is stored as 1.505 and speed bar 100 as 4; the edit test loads these values
        // and expects the bars back at 50 and 100.
        assertEquals(1.505f, row.getFloat(4), 0.001f);
        assertEquals(4f, row.getFloat(5), 0.001f);

        // The list gets the same intent with code 1 that the editor set, and code 1 is what
        // produces the success toast once the list resumes.
        shadowOf(listActivity).receiveResult(add, 1, null);
        list.restart().resume();
        idle();
        assertEquals(listActivity.getString(R.string.successfully_saved), ShadowToast.getTextOfLatestToast());
        ListView tones = listActivity.findViewById(android.R.id.list);
        // The reloaded list has one row, titled with the full text rather than the shortened file
        // name.
        assertEquals(1, tones.getAdapter().getCount());
        assertEquals("Hello, world 2", ((TextView) tones.getAdapter().getView(0, null, tones)
                .findViewById(R.id.toneTitle)).getText().toString());
    }

    /** An editor for the intent, its engine ready and its voice check answered with these voices. */
    static <T extends EditTone> T openEditor(Class<T> type, Intent intent, String... voices) {
        T editor = startEditor(type, intent, TextToSpeech.SUCCESS).get();
        answerVoiceCheck(editor, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, voices);
        return editor;
    }

    static String buttonText(Activity editor) {
        return ((TextView) editor.findViewById(R.id.voicesBtnText)).getText().toString();
    }

    static void type(Activity editor, String text) {
        ((EditText) editor.findViewById(R.id.EditText_TextToSpeak)).setText(text);
    }

    @Test
    public void previewSpeaksWithProgressUntilTheUtteranceIsDone() {
        // An intent without extras opens the editor for a new tone.
        ActivityController<EditToneSub> controller = startEditor(EditToneSub.class, new Intent(), TextToSpeech.SUCCESS);
        EditToneSub editor = controller.get();
        answerVoiceCheck(editor, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, "en-US");
        // Preview with an empty field does nothing: the engine gets no text and no dialog is
        // created.
        editor.findViewById(R.id.Button_DoTextPreview).performClick();
        assertNull(engine().getLastSpokenText());
        assertNull(ShadowDialog.getLatestDialog());

        type(editor, "Call for you");
        editor.findViewById(R.id.Button_DoTextPreview).performClick();
        // Speaking with text shows a progress dialog at once, before the utterance has finished.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertTrue(progress.isShowing());
        assertEquals("Call for you", engine().getLastSpokenText());
        // Idling runs the posted report that the utterance is done, after which the progress
        // dialog is gone.
        idle();
        assertFalse(progress.isShowing());

        // leaving the screen while saving: the engine stops, and so does the progress
        editor.findViewById(R.id.button_done).performClick();
        progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Stopping the activity has to dismiss the saving progress as well as stop the engine.
        controller.pause().stop();
        assertFalse(progress.isShowing());
    }

    @Test
    public void languageDialogSetsTheEngineLanguageAndIsRemembered() {
        EditToneSub editor = openEditor(EditToneSub.class, new Intent(), "fr-FR", "de-DE", "en-US");
        assertTrue(editor.findViewById(R.id.voicesBtn).isEnabled());
        // The language button is enabled once the voice check has delivered voices.
        editor.findViewById(R.id.voicesBtn).performClick();
        AlertDialog dialog = latestDialog();
        ListView names = dialog.getListView();
        // Display names are listed sorted, Deutsch, English, français, whatever the order fr-FR,
        // de-DE, en-US in which the tags arrived.
        assertEquals("Deutsch (Deutschland)", names.getAdapter().getItem(0).toString());
        assertEquals("English (United States)", names.getAdapter().getItem(1).toString());
        assertEquals("français (France)", names.getAdapter().getItem(2).toString());
        // Item 2 is français (France), and the preference stores that position in the sorted list,
        // 2, rather than the locale itself.
        shadowOf(dialog).clickOnItem(2);
        idle();
        assertEquals(Locale.FRANCE, engine().getCurrentLanguage());
        assertEquals("français (France)", buttonText(editor));
        assertEquals(2, editor.getSharedPreferences("sharefPrefs", 0).getInt("language", -1));

        // the saved position comes back in the next editor, ahead of the device's locale
        EditToneSub next = openEditor(EditToneSub.class, new Intent(), "fr-FR", "de-DE", "en-US");
        assertEquals("français (France)", buttonText(next));
        assertEquals(Locale.FRANCE, engine().getCurrentLanguage());
    }

    @Test
    public void startingLanguageFollowsItsPriority() {
        // The default locale is process-wide, so it is saved here and restored in finally to keep
        // later tests on the usual default.
        Locale device = Locale.getDefault();
        try {
            // the tone's own locale comes first, even over a saved position
            RuntimeEnvironment.getApplication().getSharedPreferences("sharefPrefs", 0).edit().putInt("language", 0).commit();
            // The locale extra carries a display name, the same form the ringtones table stores.
            Intent edit = new Intent().putExtra("locale", "English (United States)");
            assertEquals("English (United States)", buttonText(openEditor(EditToneSub.class, edit, "de-DE", "en-US")));
            // a saved position past the list falls back to the first voice
            RuntimeEnvironment.getApplication().getSharedPreferences("sharefPrefs", 0).edit().putInt("language", 5).commit();
            // Sorted, the voices are Deutsch then English, so position 5 is out of range and the
            // first, Deutsch, is used.
            assertEquals("Deutsch (Deutschland)", buttonText(openEditor(EditToneSub.class, new Intent(), "de-DE", "en-US")));
            // Clearing the preferences takes the saved-position rule out of the remaining cases.
            RuntimeEnvironment.getApplication().getSharedPreferences("sharefPrefs", 0).edit().clear().commit();
            // then the device's locale, named in its own language
            Locale.setDefault(Locale.GERMANY);
            // en-US is listed first, yet Deutsch is picked, so the device locale outranks list
            // order.
            assertEquals("Deutsch (Deutschland)", buttonText(openEditor(EditToneSub.class, new Intent(), "en-US", "de-DE")));
            // then English (United States), then the first voice
            Locale.setDefault(Locale.JAPAN);
            // Japanese matches no voice, so English (United States) wins even though Deutsch sorts
            // first.
            assertEquals("English (United States)", buttonText(openEditor(EditToneSub.class, new Intent(), "de-DE", "en-US", "fr")));
            // With neither the device locale nor en-US available, the first name in sorted order
            // is used, Deutsch before français.
            assertEquals("Deutsch (Deutschland)", buttonText(openEditor(EditToneSub.class, new Intent(), "fr-FR", "de-DE")));
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void editOverwritesTheSameFileRowAndMediaEntry() throws Exception {
        long id = addTone("Old text", "English (United States)");
        SQLiteDatabase db = new RingtoneDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues voice = new ContentValues();
        voice.put("pitch", 1.505f);
        voice.put("speed", 4f);
        // These are the values the add test saves for bar positions 50 and 100, so the editor must
        // show those positions when it loads them.
        db.update("ringtones", voice, "_id = ?", new String[] {Long.toString(id)});
        ActivityController<ManageTonesSub> list = startList();
        ManageTonesSub listActivity = list.get();
        // Item 2 of the tone dialog is edit; it starts the base EditTone class with the tone's
        // file and other fields as extras.
        choose(toneMenu(listActivity, 0), 2);
        Intent edit = shadowOf(listActivity).getNextStartedActivityForResult().intent;
        assertEquals(EditTone.class.getName(), edit.getComponent().getClassName());
        String file = edit.getStringExtra("file");

        // A fake media row with id 7 for the same path lets the editor find the existing media
        // entry, so the save must update _id=7 instead of inserting.
        RoboCursor media = new RoboCursor();
        media.setColumnNames(Arrays.asList(MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID));
        media.setResults(new Object[][] {{file, 7L}});
        shadowOf(listActivity.getContentResolver()).setCursor(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, media);
        ActivityController<EditTone> controller = startEditor(EditTone.class, edit, TextToSpeech.SUCCESS);
        EditTone editor = controller.get();
        answerVoiceCheck(editor, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, "de-DE", "en-US");
        assertEquals("Old text", ((EditText) editor.findViewById(R.id.EditText_TextToSpeak)).getText().toString());
        assertEquals("English (United States)", buttonText(editor));
        assertEquals(50, ((SeekBar) editor.findViewById(R.id.seekBarPitch)).getProgress());
        assertEquals(100, ((SeekBar) editor.findViewById(R.id.seekBarSpeed)).getProgress());

        type(editor, "New text");
        // switching away and back keeps the typed text; the new engine checks its voices again
        controller.pause().stop().restart().resume();
        // Restarting creates a new engine, and engine() now returns that newer instance, whose
        // init and voice check are answered again.
        engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        answerVoiceCheck(editor, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, "de-DE", "en-US");
        engine().simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        editor.findViewById(R.id.button_done).performClick();
        idle();
        // Synthesis goes to the tone's existing path, so the old file is overwritten in place.
        assertEquals(file, engine().getLastSynthesizeToFile().toString());
        assertEquals(1, shadowOf(editor).getResultCode());
        ShadowContentResolver resolver = shadowOf(editor.getContentResolver());
        assertTrue(resolver.getInsertStatements().isEmpty());
        assertEquals(MediaStore.Audio.Media._ID + "=7", resolver.getUpdateStatements().get(0).getWhere());
        Cursor rows = db.rawQuery("SELECT _id, full_text, file, pitch FROM ringtones", null);
        // There is still one row with the original id: the edit updated it, kept the file and
        // pitch it loaded, and changed only the text.
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals(id, rows.getLong(0));
        assertEquals("New text", rows.getString(1));
        assertEquals(file, rows.getString(2));
        assertEquals(1.505f, rows.getFloat(3), 0.001f);
    }

    @Test
    public void blankTextSavesNothingAndUnmountedStorageShowsTheError() throws Exception {
        EditToneSub editor = openEditor(EditToneSub.class, new Intent(), "en-US");
        // Text made only of spaces counts as empty: nothing is synthesized and the editor stays
        // open.
        type(editor, "   ");
        editor.findViewById(R.id.button_done).performClick();
        idle();
        assertNull(engine().getLastSynthesizeToFile());
        assertFalse(editor.isFinishing());

        // The static flag is cleared along with the storage state because static state outlives
        // the first editor opened above.
        setStatic(EditTone.class, "storageMounted", false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        EditToneSub unmounted = openEditor(EditToneSub.class, new Intent(), "en-US");
        type(unmounted, "Hello");
        unmounted.findViewById(R.id.button_done).performClick();
        // The done click with storage removed shows the storage error instead of writing anything.
        assertEquals(unmounted.getString(R.string.error_storage_unavailable), shadowOf(latestDialog()).getMessage().toString());
        assertNull(engine().getLastSynthesizeToFile());
    }

    @Test
    public void synthesisErrorShowsTheSavingError() {
        EditToneSub editor = openEditor(EditToneSub.class, new Intent(), "en-US");
        type(editor, "Hello");
        // Queuing ERROR makes the next synthesizeToFile fail, which the editor reports with its
        // saving error while staying open.
        engine().simulateSynthesizeToFileResult(TextToSpeech.ERROR);
        editor.findViewById(R.id.button_done).performClick();
        AlertDialog dialog = latestDialog();
        assertEquals(editor.getString(R.string.error_dialog_title), shadowOf(dialog).getTitle().toString());
        assertEquals(editor.getString(StringIds.error_saving_file), shadowOf(dialog).getMessage().toString());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void engineInitFailureClosesTheList() {
        ActivityController<ManageTonesSub> list = startList();
        ManageTonesSub listActivity = list.get();
        // The add button is located as the third child of the list's parent, so changing that
        // layout order breaks this lookup.
        View addButton = ((ViewGroup) listActivity.findViewById(android.R.id.list).getParent()).getChildAt(2);
        addButton.performClick();
        Intent add = shadowOf(listActivity).getNextStartedActivityForResult().intent;
        EditToneSub editor = startEditor(EditToneSub.class, add, TextToSpeech.ERROR).get();
        AlertDialog dialog = latestDialog();
        assertEquals(editor.getString(R.string.error_no_tts), shadowOf(dialog).getMessage().toString());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // Code 10 marks an engine that could not start; fed back to the list, it finishes the list
        // too.
        assertEquals(10, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
        shadowOf(listActivity).receiveResult(add, 10, null);
        assertTrue(listActivity.isFinishing());
    }

    @Test
    public void voiceCheckFailuresCloseTheEditorWithTheirCodes() {
        // no voices: 11
        EditToneSub editor = startEditor(EditToneSub.class, new Intent(), TextToSpeech.SUCCESS).get();
        // The check passes but names no voices, which the editor treats as its own failure with
        // code 11.
        answerVoiceCheck(editor, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        AlertDialog dialog = latestDialog();
        assertEquals(editor.getString(R.string.error_no_voices), shadowOf(dialog).getMessage().toString());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(11, shadowOf(editor).getResultCode());

        // voice data missing, install declined: 12
        editor = startEditor(EditToneSub.class, new Intent(), TextToSpeech.SUCCESS).get();
        answerVoiceCheck(editor, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
        dialog = latestDialog();
        assertEquals(editor.getString(R.string.confirm_install_tts_data), shadowOf(dialog).getMessage().toString());
        // The negative button declines installing the missing voice data.
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(12, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());

        // the check cannot be started: 10
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        editor = startEditor(EditToneSub.class, new Intent(), TextToSpeech.SUCCESS).get();
        assertEquals(10, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void failedInstallRoundTripShowsTheLinkedErrorThen13() {
        ActivityController<EditToneSub> controller = startEditor(EditToneSub.class, new Intent(), TextToSpeech.SUCCESS);
        EditToneSub editor = controller.get();
        answerVoiceCheck(editor, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
        // The positive button accepts, and the editor starts ACTION_INSTALL_TTS_DATA for a result.
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        idle();
        Intent install = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, install.getAction());

        // The install screen covers the editor, so it is stopped, given RESULT_OK and restarted,
        // as in a real round trip.
        controller.pause().stop();
        shadowOf(editor).receiveResult(install, Activity.RESULT_OK, null);
        controller.restart().resume();
        engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // A second FAIL after an install attempt leads to the linked error dialog rather than the
        // install prompt again.
        answerVoiceCheck(editor, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
        AlertDialog dialog = latestDialog();
        assertEquals(editor.getString(R.string.error_dialog_title), shadowOf(dialog).getTitle().toString());
        // The dialog's custom view is a TextView whose text carries at least one URL span.
        TextView linked = (TextView) shadowOf(dialog).getView();
        assertEquals(editor.getString(R.string.error_installing_tts_data), linked.getText().toString());
        assertTrue(linked.getUrls().length > 0);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(13, shadowOf(editor).getResultCode());
    }
}
