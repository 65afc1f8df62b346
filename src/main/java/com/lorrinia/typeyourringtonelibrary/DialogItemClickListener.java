package com.lorrinia.typeyourringtonelibrary;

import android.content.DialogInterface;

/**
 * This listener will be triggered when an item in the dialog is clicked.
 * 
 * The click is routed through the callback of the parent activity.
 * 
 */
final class DialogItemClickListener implements DialogInterface.OnClickListener {
	
	/** Contains a reference to the parent */
	final ToneOptionsDialog fragment;

	/**
	 * Constructor used to assign the ToneOptionsDialog
	 * 
	 * @param fragment  the dialog whose callback receives the click
	 */
	DialogItemClickListener(final ToneOptionsDialog fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * The position within the languages array given to setItems. The activity tells dialogs apart
	 * by the fragment it receives.
	 */
	public final void onClick(final DialogInterface dialog, final int which) {
		// The 'which' argument contains the index position
		// of the selected item
		fragment.callback.onItemSelected(fragment, which);
	}

}
