/*
 * Handles the single OK button on the error-style dialog types by reporting a confirmation, with
 * this dialog, to the activity's callback.
 */
package com.lorrinia.typeyourringtonelibrary;

import android.content.DialogInterface;

final class DialogOkClickListener implements DialogInterface.OnClickListener {
	
	/** Contains a reference to the parent */
	final ToneOptionsDialog fragment;

	DialogOkClickListener(final ToneOptionsDialog fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		fragment.callback.onConfirm(fragment);
	}

}
