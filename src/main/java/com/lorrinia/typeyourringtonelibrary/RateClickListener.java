/*
 * Handles the rate button of the rating dialog by first running a NoThanksClickListener built from
 * the same preferences editor and dialog, then starting a market view intent for
 * AppRater.PACKAGE_NAME from the held activity.
 */
package com.lorrinia.typeyourringtonelibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

final class RateClickListener implements android.view.View.OnClickListener 
{
    final Activity activity;
    final NoThanksClickListener noThanks;
	RateClickListener(Activity activity, SharedPreferences.Editor editor, Dialog dialog) 
	{
		this.activity = activity;
		this.noThanks = new NoThanksClickListener(editor, dialog);
	}
	@Override
	public final void onClick(View v) 
	{
		// A rated app is never prompted again, as after No thanks; then its store page opens.
		noThanks.onClick(v);
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppRater.PACKAGE_NAME)));
	}
}
