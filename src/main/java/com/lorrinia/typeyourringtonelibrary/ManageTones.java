package com.lorrinia.typeyourringtonelibrary;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * List of saved tones, reloaded by GetTonesTask on every resume. It also tracks which tones are
 * assigned to contacts or apps.
 */
public class ManageTones extends ListActivity implements DialogCallback {
	GetTonesTask getTonesTask;
	public int ringtoneId;
	public int toneCount; 
	public Uri ringtoneUri; 
	ToneOptionsDialog dialogFragment;
	private static boolean storageMounted = false;
	/**
	 * Static, and cleared once a request 2 result comes back.
	 */
	static boolean firstRun = true;
	public static String appUrl;
	public ArrayList appsList;
	private ProgressDialog progressDialog;
	public Intent addIntent;
	public boolean appEnabled = ((MyApplication) getApplication()).proVersion;
	public boolean pendingAppListRefresh = false;
	/**
	 * Maps a ringtone id to its users. Each user is a map with string values for "_id",
	 * "app_package" and "contact_id".
	 */
	public HashMap<Integer, ArrayList<HashMap<String, String>>> usedRingtones = new HashMap<Integer, ArrayList<HashMap<String, String>>>();
	public boolean waitingForApps = false;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_manage_tones);
		Log.d("ManageTones", "in onCreate()");
		
		dialogFragment = new ToneOptionsDialog();
		addIntent = new Intent(this, EditTone.class);
		AppRater.checkRatePrompt(this);
		appUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
		Log.d("ManageTones", "appUrl = " + appUrl);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.d("ManageTones", "in onStart()");
		storageMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("ManageTones", "in onResume()");
		
		// Reloading on every resume picks up tones added or edited in EditTone.
		if(storageMounted) {
			getTonesTask = new GetTonesTask();
			getTonesTask.execute(this);
		} else {
			dialogFragment.dialogType = 6;
			dialogFragment.dialogMessage = getString(R.string.error_storage_unavailable);
    		dialogFragment.show(getFragmentManager(), "Error");
		}
		
		
		if (pendingAppListRefresh) {
			// Show the app list on return, if notification access is enabled
			pendingAppListRefresh = false;
			if (MyUtils.isNotificationListenerEnabled(this)) {
				if (appsList != null) {
					Log.d("ManageTones", "appsList size: " + Integer.toString(appsList.size()));
					showAppList();
				} else {
					// The app list is not built yet, so a progress dialog is shown while waiting
					// for it.
					waitingForApps = true;
					showProgress(getString(R.string.finding_apps));
				}
			}
		}
	}

	@Override
	protected void onPause() {
		Log.d("ManageTones", "in onPause()");
		super.onPause();

	}
	
	@Override
	protected void onStop() {
		super.onStop();

	}
	
	/******************
     * Menu Creation  *         
     ******************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Load menu items from menu file
		getMenuInflater().inflate(R.menu.manage_tones, menu);
		// Both menu files are inflated into the same action bar menu.
		getMenuInflater().inflate(R.menu.common_menu, menu);
		
		return true;
	}
	
	/******************
     * Menu Selection *
     ******************/
	
	//Handle common menu items, returns true if item clicked, see below
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean handled = false;
		if (item.getItemId() == R.id.action_add) {
			addButtonClicked();
			handled = true;
		} else {
			//we'll try and let the default handle this one
			MyUtils.handleMenuItem(this, item);
			super.onOptionsItemSelected(item);
		}
		
		return handled;
		
	}
	
	public void addButtonClicked(View view) {
		addButtonClicked();
		
	}
	public void addButtonClicked() {
		// Request code 1. The save result toasts and the TTS failure code come back in
		// onActivityResult.
		startActivityForResult(addIntent, 1);
		
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Log.d("ManageTones", "Tone was clicked");
		GetTonesTask tonesTask = this.getTonesTask;
		Log.d("GetTonesTask", "in onListItemClick: " + Integer.toString(position));
		// selectedPosition is static on ToneOptionsDialog, so it is shared by every dialog
		// instance.
		ToneOptionsDialog.selectedPosition = position;
		tonesTask.dialog.dialogType = 2;
		// mark the tone as in use if it is assigned to an app or contact
		if (tonesTask.act.usedRingtones.size() > 0 && tonesTask.act.usedRingtones.containsKey(tonesTask.cursor.getInt(tonesTask.cursor.getColumnIndex("_id")))) {
			tonesTask.dialog.showAppsAndContacts = true;
		}
		tonesTask.dialog.show(tonesTask.act.getFragmentManager(), "Tone Selected");
	}
	
	@Override
	public ListView getListView() {
		ListView listView = super.getListView();
		TextView listItem = (TextView) listView.findViewById(android.R.id.text1);
		listItem.setMaxLines(1);
		
		return listView;
	}
	
	@Override
	public void onConfirm(ToneOptionsDialog dialog) {
		getTonesTask.onConfirm(dialog);
		
	}
	
	@Override
	public void onItemSelected(ToneOptionsDialog dialog, int position) {
		getTonesTask.onItemSelected(dialog, position);
		
	}
	
	@Override
	public void onCancel(ToneOptionsDialog dialog) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("ManageTones", "in onActivityResult");
		switch(requestCode) {
			// Cases 1 and 2 share handling. Result 1 shows a saved toast, 2 an error toast, and 10
			// closes this screen.
			case 1 :
				//returned from adding a ringtone
			case 2 :
				switch (resultCode) {
					case 1 :
						Toast.makeText(this, getString(R.string.successfully_saved), Toast.LENGTH_LONG).show();
						break;
					case 2 :
						Toast.makeText(this, getString(R.string.error_saved), Toast.LENGTH_LONG).show();
						break;
					case 10 :
						Log.d("ManageTones", "got TTS_INIT_FAIL");
						this.finish();
				}
				Log.d("ManageTones", "requestCode: " + Integer.toString(requestCode));
				if(resultCode == 10) {
					Log.d("ManageTones", "got TTS_INIT_FAIL");
					this.finish();
				}
				if(requestCode == 2) {
					this.firstRun = false;
				}
				break;
			// data carries the picked contact's URI, which is queried for its name and id.
			case 3 :
				//returned from setting a ringtone
			case 4 :
				//returned from setting a notification
				if (resultCode == RESULT_OK) {
					Uri contactData = data.getData();
					Log.d("ManageTones", "contactData: " + contactData.toString());
					Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
						
						if (cursor.moveToFirst()) {
							
							String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
							
							Long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
							
							Log.d("ManageTones", "name: " + name);
							Log.d("ManageTones", "_ID: " + Long.toString(contactId));
							if(ringtoneUri != null) {
								Ringtone ringTone = RingtoneManager.getRingtone(this, ringtoneUri);
								Log.d("ManageTones", "ringToneName: " + ringTone.getTitle(this));
								ringTone.stop();
								
								String messageText = "";
								if (requestCode == 3) {
						    		messageText = getString(R.string.ringtone);
						    		//save custom ringtone
						    		ContentValues values = new ContentValues();
						    		// A contact ringtone is written straight onto the contact row.
						    		values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtoneUri.toString());
						    		
						    		getContentResolver().update(contactData, values, null, null);
								} else if (requestCode == 4) {
						    		messageText = getString(R.string.notification);
				    				RingtoneDbHelper dbHelper = new RingtoneDbHelper(this);

				    				ContentValues values = new ContentValues();
									// Contact notifications are recorded with an empty
									// app_package.
									values.put("app_package", "");
				    				values.put("ringtone_id", ringtoneId);
				    				values.put("contact_id", contactId);
				    				int rowId = dbHelper.replaceRingtoneUsed(values, 2).intValue();

				    				// Mirrors the new row into usedRingtones, so the tone shows as
				    				// in use without a reload.
				    				addRingtoneUsed(ringtoneId, rowId, "", contactId.longValue());
				    			}
								
				    			Toast.makeText(this, String.format(getString(R.string.tone_set_for_success), messageText, name), Toast.LENGTH_SHORT).show();
				    		
								
							} else {
								Log.d("ManageTones", "ringtoneUri == null");
							}
						}
						
						cursor.close();
					
				}
				
				break;
			case 5 :
				Log.d("ManageTones", "Hi mom!");
					break;
		}
		
		
	}
	
	/**
	 * Does nothing until the app list exists. A fresh dialog is created each time, and any
	 * progress dialog is dismissed first.
	 */
	public final void showAppList(){
		if (appsList == null) {
			return;
		}
		
		ToneListAdapter adapter = new ToneListAdapter(this,
				R.layout.custom_app_list_item,
				appsList);
		
	    if(dialogFragment.isVisible()) {
			dialogFragment.dismiss();
		}
	    
	    dialogFragment = new ToneOptionsDialog(); 
		dialogFragment.adapter = adapter;
		dialogFragment.dialogType = 15;
		if (progressDialog != null) { 
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		dialogFragment.show(getFragmentManager(), "List");
	}
    
    /**
     * Removes the use entries that match appPackage. An empty package never matches because of the
     * length check.
     */
    protected final void removeAppRingtones(String appPackage) {
    	Set<Map.Entry<Integer, ArrayList<HashMap<String,String>>>> entrySet = usedRingtones.entrySet();
    	
		for (Map.Entry<Integer, ArrayList<HashMap<String, String>>> entry : entrySet) {    	    	
    		ArrayList<HashMap<String, String>> usedByList = entry.getValue(); 
    		
    		for (int i = 0; i < usedByList.size(); i++) {  		    	
    			HashMap<String, String> usedByListItem = usedByList.get(i);
    			
    			//if apps and contacts
    			if (
    				(
    					usedByListItem.containsKey("app_package") &&
    					usedByListItem.get("app_package").length() > 0 &&
    					usedByListItem.get("app_package").equals(appPackage)
    				)
    				||
    				(
    					usedByListItem.containsKey("contact_id") &&
    					Integer.parseInt(usedByListItem.get("contact_id")) > 0 &&
    					Long.parseLong(usedByListItem.get("contact_id")) == 0
    				) 
    			) {
    				usedRingtones.get(entry.getKey()).remove(i);
    				// Steps back after a removal so the element shifted into position i is still
    				// checked.
    				i--;
    			}    			  			
    		}    	    		
    	}		
    }
    
    protected final void addRingtoneUsed(int ringtoneId, int _id, String appPackage, long contactId) {
    	Log.d("ManageTones", "in addRingtoneUsedToList");
    	
    	HashMap<String,String> rowData = new HashMap<String,String>();
		rowData.put("_id", Integer.toString(_id));
		rowData.put("app_package", appPackage);
		rowData.put("contact_id", Long.toString(contactId));
		
		// Appends to the tone's existing list, or starts a new one.
		if (usedRingtones.containsKey(ringtoneId)) {
			ArrayList<HashMap<String, String>> usedByList = usedRingtones.get(ringtoneId);
			usedByList.add(rowData);
			usedRingtones.remove(ringtoneId);
			usedRingtones.put(ringtoneId, usedByList);
			
		} else {
			ArrayList<HashMap<String, String>> usedByList = new ArrayList<HashMap<String, String>>();
			usedByList.add(rowData);
			usedRingtones.put(ringtoneId, usedByList);
			
		}
    }

    public final void showProgress(final String message) {
		// Kept in a field so showAppList can dismiss it.
		progressDialog = ProgressDialog.show(this, "", message);
		
		
	}

}
