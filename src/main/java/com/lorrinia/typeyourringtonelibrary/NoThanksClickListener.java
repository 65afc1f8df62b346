/*
 * Handles the No Thanks button. It stores "dontshowagain" as true through the editor passed in
 * from AppRater, which stops later rating prompts, and then dismisses the dialog.
 */
package com.lorrinia.typeyourringtonelibrary;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class NoThanksClickListener implements android.view.View.OnClickListener 
{
    final SharedPreferences.Editor editor;
    final Dialog dialog;
	NoThanksClickListener(SharedPreferences.Editor editor, Dialog dialog) 
	{
		this.editor = editor;
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View v) 
	{
		// With a null editor nothing is stored, and the dialog is still dismissed.
		if (editor != null) 
		{
			editor.putBoolean("dontshowagain", true);
			editor.commit();
		}
		dialog.dismiss();
	}
}
