/*
 * Handles the negative button of the OK/Cancel dialog types by reporting a cancellation, with this
 * dialog, to the owning activity's callback.
 */
package com.lorrinia.typeyourringtonelibrary;

import android.content.DialogInterface;

final class DialogNegativeClickListener implements DialogInterface.OnClickListener {
	
	/** Contains a reference to the parent */
	final ToneOptionsDialog fragment;
	
	DialogNegativeClickListener(final ToneOptionsDialog fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		fragment.callback.onCancel(fragment);
	}

}
