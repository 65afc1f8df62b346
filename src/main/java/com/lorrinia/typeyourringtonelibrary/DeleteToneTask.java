/*
 * Deletes one saved tone off the UI thread and then refreshes the screen. doInBackground removes
 * the tone's row from ringtones, its ringtones_used links when a row was removed, its media store
 * entry, and the file on disk. onPostExecute then runs on the UI thread, using the activity and
 * adapter stored during the background step. It refreshes the adapter, shows a deleted or
 * not-deleted toast, and recreates the activity.
 */
package com.lorrinia.typeyourringtonelibrary;

import android.app.ListActivity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import java.io.File;

public final class DeleteToneTask extends AsyncTask<Object, Integer, Object>
{
    private ListActivity activity;
    private SimpleCursorAdapter adapter;
    
	/**
	 * The params must be, in order: the RingtoneDbHelper, a Cursor positioned on the tone's row,
	 * the ListActivity, and its SimpleCursorAdapter.
	 */
	@Override
	protected final Object doInBackground(Object... params) 
	{
		RingtoneDbHelper aDBHelper = (RingtoneDbHelper)params[0];
		Cursor  c = (Cursor)params[1];
		activity = (ListActivity)params[2];
		adapter = (SimpleCursorAdapter)params[3];
		
		// The cursor must already sit on a row that has "file" and "_id" columns; both the file
		// path and the id are read from that current row.
		File toneFile = new File(c.getString(c.getColumnIndex("file")));
    	Log.d("DeleteToneTask", "Deleting _id=" + 
    			c.getLong(c.getColumnIndex("_id")));
    	
    	int deleted = 0;
    	
    	long dbId = c.getLong(c.getColumnIndex("_id"));
    	SQLiteDatabase db = aDBHelper.getWritableDatabase();
    	if (db != null)
    		deleted = db.delete("ringtones", "_id = " + Long.toString(dbId), null);
    	// Usage links are dropped only when the ringtones row was actually removed, so a failed
    	// delete leaves the links in place.
    	if (deleted > 0)
    		db.delete("ringtones_used", "ringtone_id = " + Long.toString(dbId), null);
    	Log.d("DeleteToneTask", "deleted=" + Integer.toString(deleted));

    	// Remove file from android media database
    	Uri lookupUri = MyUtils.findAudioUri(activity, toneFile.toString());
    	
    	// The media store entry is removed only when a matching audio URI is found for the file
    	// path.
    	if (lookupUri != null)
    	{
    		int audioDeleted = activity.getContentResolver().delete(lookupUri, null, null);
        	Log.d("DeleteToneTask", "mediaDeleted=" + Integer.toString(audioDeleted));
    	}

    	// Finally, delete the file itself
    	Log.d("DeleteToneTask", "fileDeleted=" + Boolean.toString(toneFile.delete()));
    	
    	// Because _id is the primary key, the count is 0 or 1. It stays 0 when the database could
    	// not be opened.
    	return deleted;
	}
	
    @Override
    protected final void onPostExecute(Object result)
    {
    	Integer intResult = (Integer)result;
    	super.onPostExecute(intResult);
    	
    	// refresh the list of files to reload it
    	adapter.notifyDataSetChanged();
    	
    	String toastMsg;
    	// A positive count means the row was deleted. File and media removal do not affect which
    	// message is shown.
    	if (intResult > 0)
    		toastMsg = activity.getString(StringIds.deleted);
    	else
    		toastMsg = activity.getString(StringIds.not_deleted);

    	Toast toast = Toast.makeText(activity, toastMsg, Toast.LENGTH_SHORT);
    	toast.show();
    	
    	// Recreating the activity rebuilds it, so the list is queried again without the deleted
    	// tone.
    	activity.recreate();    	
    }
	
}
