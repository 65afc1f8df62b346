/*
 * Receives text-to-speech progress for EditTone and acts on two utterance ids. When
 * "synthesize_utterance" finishes, EditTone.saveTone() runs. When "speak_utterance" finishes, the
 * progress indicator is dismissed. On any error the progress indicator is dismissed, and a
 * synthesis error also shows an error dialog.
 */
package com.lorrinia.typeyourringtonelibrary;

import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

final class TtsProgressListener extends UtteranceProgressListener
{
    final EditTone tone;

	TtsProgressListener(EditTone tone) 
	{
		this.tone = tone;
	}

	@Override
	public final void onDone(String uId) 
	{
		Log.d("EditTone", "in onDone");	
		
		// Only these two ids trigger any action, and a completed synthesis is what leads to the
		// tone being saved.
		if (uId.equals("synthesize_utterance"))
		{
			Log.d("EditTone", "File synthesis complete");					
			tone.saveTone();
		}
		else if (uId.equals("speak_utterance"))
		{
			Log.d("EditTone", "Speaking finished");					
			tone.dismissProgress();
		}
	}

	@Override
	public final void onError(String uId) 
	{
		Log.d("EditTone", "in onError");		
		
		// Progress is dismissed for every failed utterance, whatever its id.
		tone.dismissProgress();
		
		if (uId.equals("synthesize_utterance"))
		{
			Log.d("EditTone", "File synthesis error");
			
			// Dialog type 9 and the error-saving-file message are set on the shared fragment
			// before it is shown.
			tone.dialogFragment.dialogType = 9;
			tone.dialogFragment.dialogMessage = tone.getString(StringIds.error_saving_file);
			tone.dialogFragment.show(tone.getFragmentManager(), "Error");	
		}
	}

	@Override
	public final void onStart(String uId) 
	{
		Log.d("EditTone", "in onStart");				
	}     

};
