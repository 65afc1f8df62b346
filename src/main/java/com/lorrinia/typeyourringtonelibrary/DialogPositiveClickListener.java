/*
 * Handles the positive button of the OK/Cancel dialog types by reporting a confirmation to the
 * activity callback, the same way the OK listener does.
 */
package com.lorrinia.typeyourringtonelibrary;

import android.content.DialogInterface;

final class DialogPositiveClickListener implements DialogInterface.OnClickListener {
	
	/** Contains a reference to the parent */
	final ToneOptionsDialog fragment;

	DialogPositiveClickListener(final ToneOptionsDialog fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		fragment.callback.onConfirm(fragment);
	}

}
