/*
 * Radio-group listener that switches the extract-audio screen between variable and constant bit
 * rate. It stores the mode string and relabels the mode caption and the three quality labels to
 * match the chosen scale.
 */
package com.dorvalor.mp3convert.activity;

import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.dorvalor.mp3convert.R;

final class EncodingModeCheckedListener implements OnCheckedChangeListener {
    EncodingModeCheckedListener(final ExtractAudio extractAudio) {
	this.extractAudio = extractAudio;
    }

    final ExtractAudio extractAudio;

    @Override
    public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
	// Any other checked id leaves the mode and all labels untouched, including the -1 a cleared
	// group reports.
	if (checkedId == R.id.radio_vbr) {
	    // The lowercase strings "vbr" and "cbr" are the only values this listener writes to
	    // encodingMode.
	    this.extractAudio.encodingMode = "vbr";
	    this.extractAudio.encodingModeText.setText(this.extractAudio.getResources().getText(R.string.vbr));
	    this.extractAudio.lowQualityText.setText(this.extractAudio.getResources().getString(R.string.progress_txta));
	    this.extractAudio.mediumQualityText.setText(this.extractAudio.getResources().getString(R.string.progress_txtc));
	    this.extractAudio.highQualityText.setText(this.extractAudio.getResources().getString(R.string.progress_txtb));
	}
	else if (checkedId == R.id.radio_cbr) {
	    // In constant bit rate mode the low, medium and high labels take the progress_txt8,
	    // progress_txt16 and progress_txt32 strings.
	    this.extractAudio.encodingMode = "cbr";
	    this.extractAudio.encodingModeText.setText(this.extractAudio.getResources().getText(R.string.cbr));
	    this.extractAudio.lowQualityText.setText(this.extractAudio.getResources().getString(R.string.progress_txt8));
	    this.extractAudio.mediumQualityText.setText(this.extractAudio.getResources().getString(R.string.progress_txt16));
	    this.extractAudio.highQualityText.setText(this.extractAudio.getResources().getString(R.string.progress_txt32));
	}
    }
}
