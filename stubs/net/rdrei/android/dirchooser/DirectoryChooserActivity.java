/*
 * Small working replacement for the directory chooser library (its served releases need the
 * support library, which is not served here). A plain list: the new folder named by the
 * "directory_name" extra, then the folders of the external storage directory. Choosing one
 * creates it if needed and finishes with result 1 and its absolute path in "selected_dir".
 */
package net.rdrei.android.dirchooser;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * The folders and the adapter's names are filled in step, so a clicked position picks the matching
 * File. An existing folder with the new name is listed only once, and if the storage cannot be
 * listed, only the new entry is shown.
 */
public class DirectoryChooserActivity extends ListActivity {
    public static final String EXTRA_NEW_DIR_NAME = "directory_name";
    public static final String RESULT_SELECTED_DIR = "selected_dir";
    public static final int RESULT_CODE_DIR_SELECTED = 1;

    private final ArrayList<File> folders = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File root = Environment.getExternalStorageDirectory();
        String newName = getIntent().getStringExtra(EXTRA_NEW_DIR_NAME);
        ArrayList<String> names = new ArrayList<String>();
        if (newName != null && newName.length() > 0) {
            folders.add(new File(root, newName));
            names.add(newName);
        }
        File[] children = root.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory() && !child.getName().equals(newName)) {
                    folders.add(child);
                    names.add(child.getName());
                }
            }
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        File folder = folders.get(position);
        folder.mkdirs();
        setResult(RESULT_CODE_DIR_SELECTED, new Intent().putExtra(RESULT_SELECTED_DIR, folder.getAbsolutePath()));
        finish();
    }
}
