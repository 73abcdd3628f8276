package com.dorvalor.mp3convert.activity;

import android.view.View;

import com.dorvalor.mp3convert.R;

/**
 * Convert: pauses playback and resets the button image before the conversion, so audio does not
 * keep playing during it.
 */
final class ExtractAudioClickListener implements View.OnClickListener {
    final AudioConverter converter;

    ExtractAudioClickListener(AudioConverter audioConverter) {
        this.converter = audioConverter;
    }

    @Override
    public final void onClick(View view) {
        this.converter.mediaPlayer.pause();
        this.converter.playPauseButton.setImageResource(R.drawable.ic_play);
        this.converter.convertAudio();
        AudioConverter.onConversionStarted(this.converter);
    }
}
