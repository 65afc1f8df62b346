/*
 * Focus-change listener passed to requestAudioFocus by NLService; it only logs each change under
 * the service's tag and leaves playback alone.
 */
package com.lorrinia.typeyourringtonepro;

import android.media.AudioManager;
import android.util.Log;

final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
	
	// Contains a reference to the parent
    final NLService service;

    AudioFocusListener(NLService service) {
		this.service = service;
	}

	@Override
	public final void onAudioFocusChange(final int focusChange) {

		Log.d(service.tag, "focusChange = " + focusChange);
		
	}
}
