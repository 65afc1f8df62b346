package com.lorrinia.typeyourringtonelibrary;

import android.content.DialogInterface;
import android.util.Log;

/**
 * Handles the tone type list, where which is 0 default ringtone, 1 default notification, 2 contact
 * ringtone, 3 app notification and 4 contact notification.
 */
final class ToneTypeClickListener implements DialogInterface.OnClickListener {
	
	/** Contains a reference to the parent */
	final ToneOptionsDialog fragment;

	ToneTypeClickListener(final ToneOptionsDialog fragment) {
		this.fragment = fragment;
	}
	
	public final void onClick(final DialogInterface dialog, final int which) {
		
		Log.d("MyDialogFragment", "in onClick()");
		
		// The 'which' argument contains the index position
		// of the selected item
		fragment.callback.onItemSelected(fragment, which);
	}

}
