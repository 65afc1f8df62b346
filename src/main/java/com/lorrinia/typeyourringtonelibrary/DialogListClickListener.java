/*
 * Forwards a tap on a row of the adapter-backed list in dialog type 15 to the owning activity's
 * callback, along with the row index.
 */
package com.lorrinia.typeyourringtonelibrary;

import android.content.DialogInterface;

final class DialogListClickListener implements DialogInterface.OnClickListener {
	
	/** Contains a reference to the parent */
	final ToneOptionsDialog fragment;

	DialogListClickListener(final ToneOptionsDialog fragment) {
		this.fragment = fragment;
	}
	
	public final void onClick(final DialogInterface dialog, final int which) {
		fragment.callback.onItemSelected(fragment, which);
	}

}
