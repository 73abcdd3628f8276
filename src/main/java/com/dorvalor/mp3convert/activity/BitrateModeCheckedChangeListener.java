/*
 * Switches the converter between variable and constant bitrate when one of the two radio buttons
 * is checked. It stores the mode string on the converter and relabels the mode caption and all
 * three quality step labels to match. Any other checked id leaves the mode and every label
 * unchanged.
 */
package com.dorvalor.mp3convert.activity;

import android.widget.RadioGroup;

import com.dorvalor.mp3convert.R;

final class BitrateModeCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    final AudioConverter converter;

    BitrateModeCheckedChangeListener(AudioConverter audioConverter) {
        this.converter = audioConverter;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.radiobutton_vbr) {
            // Variable mode fills the low, middle and high labels from the a, c and b progress
            // strings, in that order.
            this.converter.bitrateMode = "vbr";
            this.converter.bitrateModeText.setText(this.converter.getResources().getText(R.string.vbr));
            this.converter.lowQualityText.setText(this.converter.getResources().getString(R.string.progress_txta));
            this.converter.middleQualityText.setText(this.converter.getResources().getString(R.string.progress_txtc));
            this.converter.highQualityText.setText(this.converter.getResources().getString(R.string.progress_txtb));
        } else if (checkedId == R.id.radiobutton_cbr) {
            // Constant mode uses its own set of three label strings for the same low, middle and
            // high steps.
            this.converter.bitrateMode = "cbr";
            this.converter.bitrateModeText.setText(this.converter.getResources().getText(R.string.cbr));
            this.converter.lowQualityText.setText(this.converter.getResources().getString(R.string.progress_txt8));
            this.converter.middleQualityText.setText(this.converter.getResources().getString(R.string.progress_txt16));
            this.converter.highQualityText.setText(this.converter.getResources().getString(R.string.progress_txt32));
        }
    }
}
