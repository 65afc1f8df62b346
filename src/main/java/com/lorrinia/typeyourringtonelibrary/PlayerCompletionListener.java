/*
 * Frees a preview MediaPlayer once playback completes by stopping, resetting and releasing it, so
 * the player isn't kept after the tone ends.
 */
package com.lorrinia.typeyourringtonelibrary;

import android.media.MediaPlayer;

final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener
{
    final GetTonesTask task;
    
    PlayerCompletionListener(final GetTonesTask task) {
        this.task = task;
    }
    
    @Override
    public final void onCompletion(final MediaPlayer mediaPlayer) {
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
    }
}
