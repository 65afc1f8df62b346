package com.lorrinia.typeyourringtonelibrary;

import android.content.DialogInterface;
import android.util.Log;

/**
 * Handles the tone action list, where which is 0 play, 1 set, 2 edit, 3 delete and 4 view apps and
 * contacts.
 */
final class DialogActionClickListener implements DialogInterface.OnClickListener {
	
	/** Contains a reference to the parent */
	final ToneOptionsDialog fragment;

	DialogActionClickListener(final ToneOptionsDialog fragment) {
		this.fragment = fragment;
	}
	
	public final void onClick(final DialogInterface dialog, final int which) {
		// The 'which' argument contains the index position
		// of the selected item
		Log.d("MyDialogFragment", "in onClick()");
		fragment.callback.onItemSelected(fragment, which);
	}

}
