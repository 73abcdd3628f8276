package com.dorvalor.mp3convert.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Preview playback is paused before extraction starts. onExtractionStarted runs after
 * extractAudio returns.
 */
final class StartExtractionClickListener implements OnClickListener {
    StartExtractionClickListener(final ExtractAudio extractAudio) {
	this.extractAudio = extractAudio;
    }

    final ExtractAudio extractAudio;

    @Override
    public final void onClick(final View v) {
	this.extractAudio.videoPlayer.pause();
	this.extractAudio.extractAudio();
	ExtractAudio.onExtractionStarted(this.extractAudio);
    }
}
