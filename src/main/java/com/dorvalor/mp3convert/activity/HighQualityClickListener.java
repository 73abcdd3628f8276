/*
 * Click handler for the high-quality label: it moves the quality seek bar to its top step and
 * highlights that label while dimming the other two.
 */
package com.dorvalor.mp3convert.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.dorvalor.mp3convert.R;

final class HighQualityClickListener implements OnClickListener {
    HighQualityClickListener(final ExtractAudio extractAudio) {
	this.extractAudio = extractAudio;
    }

    final ExtractAudio extractAudio;

    @Override
    public final void onClick(final View v) {
	// Step 8 is the same position the seek-bar listener snaps to for its highest quality level.
	this.extractAudio.qualitySeekBar.setProgress(8);
	this.extractAudio.lowQualityText.setTextColor(this.extractAudio.getResources().getColor(R.color.timer_text3));
	this.extractAudio.mediumQualityText.setTextColor(this.extractAudio.getResources().getColor(R.color.timer_text3));
	this.extractAudio.highQualityText.setTextColor(this.extractAudio.getResources().getColor(R.color.timer_text));
    }
}
