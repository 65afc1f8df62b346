/*
 * Builds one of several AlertDialogs from a numeric dialogType that the caller chooses, setting
 * the public fields before showing the fragment. onAttach binds the hosting activity as the
 * DialogCallback. onCreate restores the type, message and language list after recreation, and
 * onCreateDialog switches on the type to pick the title, items, view and buttons. Each button or
 * list row gets a small listener that holds this fragment and forwards either the clicked index or
 * a confirm or cancel call to callback. onSaveInstanceState writes those three fields so that a
 * rotation rebuilds the same dialog.
 */
package com.lorrinia.typeyourringtonelibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * This DialogFragment is used on user-interactive components
 * to implement the app contextual options.
 * 
 * Some of its variables are saved to restore state in case of orientation changed.
 * 
 */
public final class ToneOptionsDialog extends DialogFragment {
    
    protected DialogCallback callback; // This is used as reference to the parent activity using the dialog
    protected AlertDialog.Builder builder;
    
    /**
     * Static, so one value is shared by every instance and sits outside the saved state; it starts
     * at -1.
     */
    public static int selectedPosition = -1;
	
	/**
	 * Selects the layout in onCreateDialog; 0 or any value not listed there reaches the default
	 * branch, which creates a dialog with nothing set on it.
	 */
	public int dialogType = 0;
	public String dialogMessage = "";
	public CharSequence[] languages;
	public String dialogTitle = "";
	/**
	 * Button labels for the OK/Cancel types; null or empty keeps the platform OK and Cancel
	 * strings.
	 */
	public String positiveLabel = null;
	public String negativeLabel = null;
	/**
	 * Adds a fifth action row in type 2; it is reset to false after each build, so it must be set
	 * again before every show.
	 */
	public boolean showAppsAndContacts = false;
	public ArrayAdapter adapter;
	public ArrayList items = new ArrayList();
	/**
	 * Required by types 12 and 16, which cast it to TextView and ScrollView respectively and throw
	 * ClassCastException otherwise; the error types use it only when it is non-null.
	 */
	public View customView;
	
	public ToneOptionsDialog() {}
	
	@Override
	/** Method is called by the system when a new Fragment is get attached to its activity */
	public final void onAttach(final Activity activity) {
		super.onAttach(activity);
		
		// Verify that the parent activity implements the callback interface.
		try {
			// Every click listener reaches the activity through this field, so a host that does
			// not implement DialogCallback fails here with a clearer message.
			callback = (DialogCallback) activity;
		} catch (ClassCastException e) {
			// The containing activity doesn't implement our interface.
			throw new ClassCastException(activity.toString()
					+ " must implement MyDialogInterface");
		}
		
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		Log.d("MyDialogFragment", "In onCreate");
		super.onCreate(savedInstanceState);

		// Restore state in case of orientation change
		if((savedInstanceState != null) && (!savedInstanceState.isEmpty())){
			Log.d("MyDialogFragment", "Using values from savedInstanceState");
			languages = savedInstanceState.getCharSequenceArray("languageArray");
			dialogType = savedInstanceState.getInt("dialogType", 0);
			dialogMessage = savedInstanceState.getString("dialogMessage");
			// getString returns null when the key was never saved; resetting to "" keeps the
			// field's default.
			if(dialogMessage == null) dialogMessage = "";
		} 
		Log.d("MyDialogFragment", "dialogType = " + Integer.toString(dialogType));
	}

	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState) {
		Log.d("MyDialogFragment", "In onCreateDialog");
		
		builder = new AlertDialog.Builder(this.getActivity());
		switch (dialogType) {
			case 1:
				// Language selection dialog
				if((languages != null) && (languages.length > 0)) {
					builder.setTitle(R.string.language_dialog_title).setItems(
								languages, 
								new DialogItemClickListener(this)
					);
				}
				break;
			case 2:
				// Tone actions selection dialog
				CharSequence[] options;
				// The array size must match the filled rows: 5 with the apps-and-contacts entry, 4
				// without; the callback receives the row position, so index 4 only exists in the
				// first case.
				if(showAppsAndContacts) options = new CharSequence[5];
				else options = new CharSequence[4];
				options[0] = getString(R.string.play);
				options[1] = getString(R.string.set);
				options[2] = getString(R.string.edit);
				options[3] = getString(R.string.delete);
				if(showAppsAndContacts) options[4] = getString(R.string.view_apps_and_contacts);
				showAppsAndContacts = false;
				builder.setItems(
						options, 
						new DialogActionClickListener(this)
				);
				break;
			case 4:
				// Type of tone dialog
				CharSequence[] toneTypes;
				// The array length follows the API level so that no slot is left null: below
				// JELLY_BEAN_MR2 there are 3 types, JELLY_BEAN_MR2 adds the per-app notification
				// row, and KITKAT adds the per-contact notification row, so on KITKAT the callback
				// can receive indexes 0 to 4.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						toneTypes = new CharSequence[5];
					} else {
						toneTypes = new CharSequence[4];
					}
				} else {
					toneTypes = new CharSequence[3];
				}
				toneTypes[0] = getString(R.string.ringtone_default);
				toneTypes[1] = getString(R.string.notification_default);
				toneTypes[2] = getString(R.string.ringtone_for_contact);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					toneTypes[3] = getString(R.string.notification_for_app);
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						toneTypes[4] = getString(R.string.notification_for_contact);
					}
				}
				builder.setTitle(
					R.string.dialog_title_set_tone_as
				).setItems(
					toneTypes, 
					new ToneTypeClickListener(this)
				);
				break;
			// These types share the OK/Cancel layout; only type 14 differs, becoming
			// non-cancelable so that Back or a tap outside cannot dismiss it.
			case 5:
			case 10:
			case 11:
			case 14:
			case 17:
				// OK / Cancel dialog type.
				builder.setMessage(dialogMessage);
				
				String okTitle = getString(android.R.string.ok);
				String cancelTitle = getString(android.R.string.cancel);
				if((positiveLabel != null) && (positiveLabel.length() > 0)) okTitle = positiveLabel;
				if((negativeLabel != null) && (negativeLabel.length() > 0)) cancelTitle = negativeLabel;
				
				builder.setPositiveButton(okTitle, new DialogPositiveClickListener(this));
				builder.setNegativeButton(cancelTitle, new DialogNegativeClickListener(this));
				
				if(dialogType == 14) setCancelable(false);
				break;
			case 6:
			case 7:
			case 9:
			case 13:
			case 18:
				// Error-style types: customView takes precedence over dialogMessage, and the
				// single OK button sends onConfirm.
				builder.setTitle(R.string.error_dialog_title);
				if(customView != null) builder.setView(customView);
					else builder.setMessage(dialogMessage);
				builder.setPositiveButton(android.R.string.ok, new DialogOkClickListener(this));
				break;
			case 12:
				builder.setTitle(dialogTitle);
				builder.setView((TextView) customView);
				builder.setPositiveButton(getString(R.string.close), new DialogCloseClickListener(this));
				break;
			case 15:
				// Show a list backed by the supplied adapter
				builder.setTitle(dialogTitle);
				// Row taps send the adapter position through onItemSelected, so the adapter must
				// be assigned before show.
				builder.setAdapter(adapter, new DialogListClickListener(this));
				break;
			case 16:
				builder.setTitle(dialogTitle);
				builder.setView((ScrollView) customView);
				builder.setPositiveButton(getString(R.string.close), new NoOpClickListener(this));
				break;
			default:
				break;
		}
		return builder.create();
	}
	
	@Override
	public final void onSaveInstanceState(final Bundle outState) {
		// This will be used when the device rotates to restore strings and variables to their previous state
		Log.d("MyDialogFragment", "in onSaveInstanceState");
		super.onSaveInstanceState(outState);
		// Only values that differ from the defaults are written; onCreate falls back to the
		// defaults for any missing key.
		if(languages != null) outState.putCharSequenceArray("languageArray", languages); 
		if(dialogType != 0) outState.putInt("dialogType", dialogType);
		if(dialogMessage != "") outState.putString("dialogMessage", dialogMessage); 
	}
	
	@Override
	public final void show(final FragmentManager manager, final String tag) {
		// Skips the call while the fragment is already added, so repeated show calls do not add it
		// a second time.
		if(!this.isAdded()) {
        	super.show(manager, tag);
		}
	}
	
}
