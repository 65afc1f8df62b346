/*
 * Closes the owning EditTone activity by calling its finish() whenever the attached view is
 * clicked.
 */
package com.lorrinia.typeyourringtonelibrary;

import android.view.View;

final class CancelClickListener implements android.view.View.OnClickListener 
{
    final EditTone tone;

	CancelClickListener(EditTone tone) 
	{
		this.tone = tone;
	}
	@Override
	public final void onClick(View v) 
	{
		tone.finish();
	}
}
