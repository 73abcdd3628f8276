/*
 * Radio-group listener that records the chosen output format, "mp3" or "aac", in the extract-audio
 * screen's outputFormat field.
 */
package com.dorvalor.mp3convert.activity;

import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.dorvalor.mp3convert.R;

final class OutputFormatCheckedListener implements OnCheckedChangeListener {
    OutputFormatCheckedListener(final ExtractAudio extractAudio) {
	this.extractAudio = extractAudio;
    }

    final ExtractAudio extractAudio;

    @Override
    public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
	// Any other checked id, such as a cleared group, keeps the previous format.
	if (checkedId == R.id.radio_mp3) {
	    this.extractAudio.outputFormat = "mp3";
	}
	else if (checkedId == R.id.radio_aac) {
	    this.extractAudio.outputFormat = "aac";
	}
    }
}
