/*
 * Saves one ringtone row off the UI thread and then closes the calling screen. The caller passes a
 * RingtoneDbHelper, a ContentValues of columns and the activity, in that order. doInBackground
 * updates the row whose file column equals the optional existing_filename value, or inserts a new
 * row when none matches, and returns the row id. onPostExecute maps that id to result code 1 or 2,
 * clears the text field and dismisses progress on success, and finishes the activity either way.
 */
package com.lorrinia.typeyourringtonelibrary;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;

/**
 * AsyncTask class used to save a tone in the database.
 * 
 */
public final class SaveToneTask extends AsyncTask {

    /**
     * Set from params[2] in doInBackground and read in onPostExecute; AsyncTask makes field writes
     * in doInBackground visible to onPostExecute on the main thread. It must be an EditTone, since
     * the success path casts it.
     */
    private Activity activity;

    @Override
    protected final Object doInBackground(Object... params) {
        final RingtoneDbHelper ringtoneDb = (RingtoneDbHelper) params[0];
        final SQLiteDatabase wdb = ringtoneDb.getWritableDatabase();
        activity = (Activity) params[2];
        final ContentValues dbValues = (ContentValues) params[1];
        // existing_filename is a control key, not a column: it is read here and then removed so
        // that neither update nor insert tries to write it to the ringtones table.
        final String existingFileName = dbValues.getAsString("existing_filename");
        dbValues.remove("existing_filename");
        Cursor existingRingtoneCursor = null;

        /*
         * If editing a tone, then we should update the row where the filename
         * is. Check whether a row exists where there's a matching file and
         * update. Else insert.
         */
        if (wdb != null && existingFileName != null && !existingFileName.isEmpty()) {
            // The file name is bound as a parameter and the query is limited to one row, so at
            // most one existing row is updated even if several share that file.
            existingRingtoneCursor = wdb.query("ringtones", new String[] {
                "_id"
            }, "file = ?", new String[] {
                existingFileName
            }, null, null, null, "1");
        }

        Long returnValue;

        // Example: an existing_filename of "a.wav" matching row _id 7 updates row 7 and returns 7;
        // an empty or absent name, or no matching row, falls through to insert.
        if (existingRingtoneCursor != null && existingRingtoneCursor.getCount() > 0) {
            Log.d("SaveToneTask", "existingRingtone NOT null");
            existingRingtoneCursor.moveToFirst();
            final Long curId = existingRingtoneCursor.getLong(existingRingtoneCursor
                    .getColumnIndex("_id"));
            existingRingtoneCursor.close();
            Log.d("SaveToneTask", "curId = " + curId);

            // The returned id is curId whatever count update reports, so a count of zero still
            // reads as success in onPostExecute.
            final int count = wdb.update("ringtones", dbValues, "_id = "
                    + Long.toString(curId), null);
            Log.d("SaveToneTask", "updatedRows = " + count);
            returnValue = curId;
        } else {
            Log.d("SaveToneTask", "existingRingtone is NULLLLLL");
            // The cursor exists but is empty when the name matched no row; it is still closed
            // before inserting.
            if (existingRingtoneCursor != null) {
                existingRingtoneCursor.close();
            }

            // SQLiteDatabase.insert returns the new row id, or -1 on error, which onPostExecute
            // treats as failure.
            returnValue = wdb.insert("ringtones", null, dbValues);
        }
        return returnValue;
    }

    @Override
    protected final void onPostExecute(Object result) {
        final Long insertResult = (Long) result;

        super.onPostExecute(insertResult);

        final int resultCode;
        // Any id of 0 or more counts as success with code 1; only -1 from a failed insert gives
        // code 2. Both paths then set the result and finish the activity.
        if (insertResult > -1) {
            resultCode = 1;

            final EditText et = (EditText) activity.findViewById(ViewIds.EditText_TextToSpeak);
            et.setText("");

            ((EditTone) activity).dismissProgress();
        } else {
            resultCode = 2;
        }

        activity.setResult(resultCode);
        activity.finish();
    }
}
