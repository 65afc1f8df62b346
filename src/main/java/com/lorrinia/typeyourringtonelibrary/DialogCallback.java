/*
 * Listener for a ToneOptionsDialog's item choice, confirm and cancel, each receiving the dialog.
 */
package com.lorrinia.typeyourringtonelibrary;

public interface DialogCallback {
	void onItemSelected(ToneOptionsDialog dialog, int which);
	void onConfirm(ToneOptionsDialog toneOptionsDialog);
	void onCancel(ToneOptionsDialog toneOptionsDialog);
}
