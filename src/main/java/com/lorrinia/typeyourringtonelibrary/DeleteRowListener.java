/*
 * Handles a tap on a trash button in the associations dialog. The button's parent row carries a
 * ringtones_used _id as its view id, so that database row is deleted and its map is dropped from
 * the task's selectedAssociations. The row view is then removed, or, when no associations remain,
 * the ringtone's entry leaves usedRingtones and the dialog closes.
 */
package com.lorrinia.typeyourringtonelibrary;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.HashMap;

final class DeleteRowListener implements View.OnClickListener
{
    final GetTonesTask task;
    final HashMap row;
    
    DeleteRowListener(final GetTonesTask task, final HashMap row) {
        this.task = task;
        this.row = row;
    }
    
    @Override
    public final void onClick(final View view) {
        // The id was set from the association's _id when GetTonesTask built the row.
        final int id = ((RelativeLayout)view.getParent()).getId();
        Log.d("GetTonesTask", "rowId=" + Integer.toString(id));
        final SQLiteDatabase writableDatabase = new RingtoneDbHelper(this.task.act).getWritableDatabase();
        if (writableDatabase != null) {
            Log.d("TypeYourRingtoneDbHelper", "Items deleted: " + Integer.toString(writableDatabase.delete("ringtones_used", "_id = " + Integer.toString(id), null)));
            writableDatabase.close();
        }
        // selectedAssociations is the list taken from act.usedRingtones when the dialog opened, so
        // emptiness here means no associations are left for the tone.
        this.task.selectedAssociations.remove(this.row);
        if (this.task.selectedAssociations.size() == 0) {
            this.task.act.usedRingtones.remove(Integer.valueOf(this.task.currentRingtoneId));
            this.task.dialog.dismiss();
            return;
        }
        if (view.getParent().getParent() != null) {
            ((LinearLayout)view.getParent().getParent()).removeView((RelativeLayout)view.getParent());
        }
    }
}
