/*
 * Cleans up after a notification tone finishes: it stops, resets and releases the finished
 * MediaPlayer, then gives back the audio focus that NLService requested with the same listener
 * instance.
 */
package com.lorrinia.typeyourringtonepro;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	// Contains a reference to the parent
    final NLService service;
    final AudioManager am;
    final AudioManager.OnAudioFocusChangeListener afChangeListener;
	
	PlaybackCompletionListener(
    		NLService service,
    		AudioManager am, 
    		AudioManager.OnAudioFocusChangeListener afChangeListener
    ) {
		this.service = service;
		this.am = am;
		this.afChangeListener = afChangeListener;
	}

	@Override
	public final void onCompletion(final MediaPlayer mp) {
		
		// Kill MediaPlayer object
		Log.d(service.tag,"Killing MediaPlayer");
		mp.stop();
		mp.reset();
		mp.release();
		
		// Release audio focus
		Log.d(service.tag,"Abandoning audio focus");
		// This must be the exact listener passed to requestAudioFocus, otherwise the focus request
		// stays in place.
		am.abandonAudioFocus(afChangeListener);
	}

}
