/*
 * Dialog click listener tied to a ToneOptionsDialog whose onClick ignores every click and both of
 * its arguments.
 */
package com.lorrinia.typeyourringtonelibrary;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener{
	final ToneOptionsDialog dialog;
	NoOpClickListener(ToneOptionsDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
