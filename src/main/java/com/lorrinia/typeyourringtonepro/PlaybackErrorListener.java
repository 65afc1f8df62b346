/*
 * Cleans up when a notification tone fails during playback, releasing the MediaPlayer and
 * abandoning the audio focus that NLService obtained with the same listener, just as on
 * completion.
 */
package com.lorrinia.typeyourringtonepro;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
	// Contains a reference to the parent
    final NLService service;
    final AudioManager am;
    final AudioManager.OnAudioFocusChangeListener afChangeListener;
	
	PlaybackErrorListener(
    		NLService service,
    		AudioManager am, 
    		AudioManager.OnAudioFocusChangeListener afChangeListener
    ) {
		this.service = service;
		this.am = am;
		this.afChangeListener = afChangeListener;
	}

	@Override
	public final boolean onError(final MediaPlayer mp, final int what, final int extra) {
		Log.d(service.tag,"in onError. what = " + what + " | extra = " + extra);
		
		// Kill MediaPlayer object
		Log.d(service.tag,"Killing MediaPlayer");
		mp.stop();
		mp.reset();
		mp.release();
		
		// Release audio focus
		Log.d(service.tag,"Abandoning audio focus");
		am.abandonAudioFocus(afChangeListener);
		// Returning false marks the error as unhandled, which tells MediaPlayer to also invoke its
		// OnCompletionListener.
		return false;
	}

}
