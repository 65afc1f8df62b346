/*
 * Robolectric tests of ManageTonesSub, the tone list. Each test first sets up state through
 * inherited helpers, then starts the activity so it reads that state, and then checks the rows,
 * the empty view or the error dialog.
 */
package com.lorrinia.typeyourringtonepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrinia.typeyourringtonelibrary.MyApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/** Start and tone list. */
public class ToneListTest extends AppTestBase {

    @Test
    public void listShowsSavedTonesNewestFirst() throws Exception {
        addTone("Hello there", "English (United States)");
        addTone("Bonjour", "français (France)");
        // Started only after both tones are saved, so the adapter holds them both; Bonjour, saved
        // second, is expected at position 0.
        ManageTonesSub activity = startList().get();

        assertTrue(MyApplication.proVersion);
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Passing a null convertView makes the adapter build a new row, so its text views can be
        // read without laying out the list.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Bonjour", ((TextView) first.findViewById(R.id.toneTitle)).getText().toString());
        assertEquals("français (France)", ((TextView) first.findViewById(R.id.toneLocale)).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Hello there", ((TextView) second.findViewById(R.id.toneTitle)).getText().toString());
    }

    @Test
    public void emptyListShowsTheEmptyMessage() {
        ManageTonesSub activity = startList().get();
        ListView list = activity.findViewById(android.R.id.list);
        // With no tones the adapter stays null rather than empty, and the list's empty view shows
        // the no_ringtones text.
        assertNull(list.getAdapter());
        TextView empty = activity.findViewById(android.R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.no_ringtones), empty.getText().toString());
    }

    @Test
    public void unmountedStorageShowsTheErrorDialog() {
        // Set before the list is started, so the activity sees removed storage from its first
        // moment.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ManageTonesSub activity = startList().get();
        android.app.AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.error_storage_unavailable),
                org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
    }
}
