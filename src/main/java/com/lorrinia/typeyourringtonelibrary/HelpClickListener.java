/*
 * Handles the rating dialog's Need help button. It dismisses the dialog first and then opens the
 * info dialog for the help action on the given activity.
 */
package com.lorrinia.typeyourringtonelibrary;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class HelpClickListener implements android.view.View.OnClickListener 
{
    final Dialog dialog;
    final Activity activity;

	HelpClickListener(Dialog dialog, Activity activity) 
	{
		this.dialog = dialog;
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) 
	{
		dialog.dismiss();
		MyUtils.showInfoDialog(activity, ViewIds.action_help);
	}

}
