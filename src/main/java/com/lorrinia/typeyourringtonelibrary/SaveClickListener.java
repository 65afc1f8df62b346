/*
 * Sends clicks from the attached view to EditTone's onSaveButtonClick, passing along the clicked
 * view.
 */
package com.lorrinia.typeyourringtonelibrary;

import android.view.View;

final class SaveClickListener implements android.view.View.OnClickListener 
{
    final EditTone tone;

	SaveClickListener(EditTone tone) 
	{
		this.tone = tone;
	}
	@Override
	public final void onClick(View v) 
	{
		tone.onSaveButtonClick(v);
	}
}
