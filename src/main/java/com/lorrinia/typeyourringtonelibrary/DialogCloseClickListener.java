/*
 * Click handler for the Close button in dialog type 12; it ignores the click, and the button press
 * still dismisses the dialog.
 */
package com.lorrinia.typeyourringtonelibrary;

import android.content.DialogInterface;

final class DialogCloseClickListener implements DialogInterface.OnClickListener {
	
	/** Contains a reference to the parent */
	final ToneOptionsDialog fragment;

	DialogCloseClickListener(final ToneOptionsDialog fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}

}
