/*
 * Seek-bar listener that snaps any position to one of three quality steps. It stores the matching
 * level in the extract-audio screen and highlights the label for that level. The touch start and
 * stop callbacks do nothing.
 */
package com.dorvalor.mp3convert.activity;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.dorvalor.mp3convert.R;

final class QualitySeekBarListener implements OnSeekBarChangeListener {
    QualitySeekBarListener(final ExtractAudio extractAudio) {
	this.extractAudio = extractAudio;
    }

    final ExtractAudio extractAudio;

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
	// Progress 0 to 2 gives level 0, 3 to 5 gives level 1, and 6 or more gives level 2. For
	// example, 7 becomes level 2 and snaps to 8, and 3 becomes level 1 and snaps to 4.
	if (progress <= 5) {
	    if ((progress > 2) && (progress < 6)) {
		this.extractAudio.qualityLevel = 1;
	    }
	    else {
		this.extractAudio.qualityLevel = 0;
	    }
	}
	else {
	    this.extractAudio.qualityLevel = 2;
	}
	// Each level both snaps the bar and recolours the labels, so the highlighted label always
	// matches the stored level.
	switch (this.extractAudio.qualityLevel) {
	    case 0:
		// Snapping calls setProgress inside the change callback. The snapped values 0, 4 and 8 map
		// back to the same level, so the nested callback settles without moving the bar again.
		seekBar.setProgress(0);
		this.extractAudio.lowQualityText.setTextColor(this.extractAudio.getResources().getColor(R.color.timer_text));
		this.extractAudio.mediumQualityText.setTextColor(this.extractAudio.getResources().getColor(R.color.timer_text3));
		this.extractAudio.highQualityText.setTextColor(this.extractAudio.getResources().getColor(R.color.timer_text3));
		break;

	    case 1:
		seekBar.setProgress(4);
		this.extractAudio.lowQualityText.setTextColor(this.extractAudio.getResources().getColor(R.color.timer_text3));
		this.extractAudio.mediumQualityText.setTextColor(this.extractAudio.getResources().getColor(R.color.timer_text));
		this.extractAudio.highQualityText.setTextColor(this.extractAudio.getResources().getColor(R.color.timer_text3));
		break;

	    case 2:
		seekBar.setProgress(8);
		this.extractAudio.lowQualityText.setTextColor(this.extractAudio.getResources().getColor(R.color.timer_text3));
		this.extractAudio.mediumQualityText.setTextColor(this.extractAudio.getResources().getColor(R.color.timer_text3));
		this.extractAudio.highQualityText.setTextColor(this.extractAudio.getResources().getColor(R.color.timer_text));
		break;

	    default:
		break;
	}
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
