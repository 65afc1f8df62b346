package com.lorrinia.typeyourringtonepro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.lorrinia.typeyourringtonelibrary.ManageTones;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

/**
 * Adds an Export menu item that copies every file in the app's ringtone directory into a directory
 * the user picks.
 */
public class ManageTonesSub extends ManageTones {
	// This subclass adds a More menu option with export capabilities.

	private Boolean exportEnabled = true;
	
	// Perform the supplied file copy action. Only an I/O error counts as a failure.
	private static boolean copyFile(String source, String destinationPath, String fileName){
		boolean success = true;
		File test = new File(source);
		File destination = new File(destinationPath + File.separatorChar + fileName);
		File destinationDirectory = new File(destinationPath);
		
		// Skip if either path isn't valid
		if(!test.exists()) return success; 
		if(!test.canRead()) return success;
		if(!destinationDirectory.canWrite()) return success;
		
		// Delete existing file
		if(destination.exists()) {
			// Any existing file with the same name is replaced.
			destination.delete();
		}
		
		FileInputStream fis = null;
		FileOutputStream fos = null;
		
		// Let's try to copy it
		try {
	        fis = new FileInputStream(test);
	        fos = new FileOutputStream(destination);
	        byte[] buffer = new byte[1024];
	        int noOfBytes = 0;
	        // Copies in 1024-byte chunks, so a 2500-byte file takes reads of 1024, 1024 and 452
	        // bytes.
	        while ((noOfBytes = fis.read(buffer)) > 0) {
	            fos.write(buffer, 0, noOfBytes);
	        }
		} catch (IOException e) {
		    success = false;
		} finally {
		    if(fis != null) {
		    	try {
		    		fis.close();
		    	} catch(IOException e) {
		    		e.printStackTrace();
		    	}
		    }
		    if(fos != null) {
		    	try {
		    		fos.close();
		    	} catch(IOException e) {
		    	}
		    }
		}
		return success;
	}

	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		String outputMessage = "";
		
		// Request code 6 matches the call to startActivityForResult in onOptionsItemSelected.
		if (requestCode == 6) {
			if(resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
				// This is the action for the "Export" request.
				String selectedDirectory = data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR);
				File directoryCheck = new File(selectedDirectory);
				
				if(directoryCheck.canWrite()) {
					
					File sourceDirectory = getExternalFilesDir(Environment.DIRECTORY_RINGTONES);
					Log.d("ManageTonesSub", "sourceDirectory : " + sourceDirectory.toString());
					
					int copiedTones = 0;
					
					File[] allFiles = sourceDirectory.listFiles();
					for(File sourceFile : allFiles) {
						boolean fileCopied = copyFile(sourceFile.getAbsolutePath(), selectedDirectory, sourceFile.getName());
						if(fileCopied) copiedTones++;
					}
					
					// The count includes every file for which copyFile returned true, skipped
					// files among them.
					if(copiedTones > 0) {
						// Pass the number of copied tones to the localized format string.
						outputMessage = String.format(getString(R.string.export_success), Integer.toString(copiedTones)) ;
					} else {
						// This basically means something went haywire when copying
						outputMessage = getString(R.string.export_other_error);
					}
					
				} else {
					// Don't have permission to write to the selected directory.
					outputMessage = getString(R.string.export_cant_write);
				}
				
				if(outputMessage.length() > 0) Toast.makeText(ManageTonesSub.this, outputMessage, Toast.LENGTH_LONG).show();
				
			}// Ignore any other result as it is user cancel or an error.
		} else {
			Log.d("ManageTonesSub", "** Calling parent onActivityResult()");
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d("ManageTonesSub", "in ManageTonesSub onCreate");
		// The add action now opens EditToneSub rather than EditTone.
		addIntent = new Intent(ManageTonesSub.this, EditToneSub.class);
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		super.onCreateOptionsMenu(menu);
		// The More items are inflated after the parent's menu, so they appear alongside it.
		getMenuInflater().inflate(R.menu.manage_tones_more, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item){
		boolean processed = false;
		
		// Handle item selection
		if(item.getItemId() == R.id.action_export) {
			
			Log.d("ManageTonesSub", "Export clicked");
			
			// Check if we got any types of tone
			if(toneCount > 0) {
				Intent exportIntent = new Intent(ManageTonesSub.this, DirectoryChooserActivity.class);
				exportIntent.putExtra(DirectoryChooserActivity.EXTRA_NEW_DIR_NAME, getString(R.string.export_default_directory));
				startActivityForResult(exportIntent, 6);
			} else {
				// Show error message
				Toast.makeText(ManageTonesSub.this, getString(R.string.export_no_files), Toast.LENGTH_SHORT).show();
			}
			processed = true;
			
		} else { // Okay, not more specific actions, let's ask parent class to do the rest.
			processed = super.onOptionsItemSelected(item);
		}
		
		return processed;
	}
	
	
}
