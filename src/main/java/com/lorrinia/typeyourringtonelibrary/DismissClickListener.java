/*
 * Closes the given dialog when the attached view is clicked. AppRater uses it for its Remind later
 * button.
 */
package com.lorrinia.typeyourringtonelibrary;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements android.view.View.OnClickListener 
{
    final Dialog dialog;

	DismissClickListener(Dialog dialog) 
	{
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View v) 
	{
		dialog.dismiss();
	}
}
