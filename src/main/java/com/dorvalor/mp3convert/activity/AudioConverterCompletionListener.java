/*
 * When playback reaches the end, resets the converter's play state so the play button shows the
 * play icon and the next tap starts the track again.
 */
package com.dorvalor.mp3convert.activity;

import android.media.MediaPlayer;

import com.dorvalor.mp3convert.R;

final class AudioConverterCompletionListener implements MediaPlayer.OnCompletionListener {
    final AudioConverter converter;

    AudioConverterCompletionListener(AudioConverter audioConverter) {
        this.converter = audioConverter;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // back to the play icon and the start of the track
        this.converter.playPauseButton.setImageResource(R.drawable.ic_play);
        // A zero pause point makes the play handler seek to the start of the track instead of the
        // end.
        this.converter.pausedPosition = 0;
        this.converter.isPlaying = false;
    }
}
