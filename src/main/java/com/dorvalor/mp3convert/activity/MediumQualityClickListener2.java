/*
 * Tapping the medium-quality label moves the quality bar to 4, its middle step, and highlights
 * only that label.
 */
package com.dorvalor.mp3convert.activity;

import android.view.View;

import com.dorvalor.mp3convert.R;

final class MediumQualityClickListener2 implements View.OnClickListener {
    final AudioConverter converter;

    MediumQualityClickListener2(AudioConverter audioConverter) {
        this.converter = audioConverter;
    }

    @Override
    public final void onClick(View view) {
        // If the value changes, the bar's change listener also runs, maps 4 to level 1 and applies
        // the same colors again.
        this.converter.qualitySeekBar.setProgress(4);
        this.converter.lowQualityText.setTextColor(this.converter.getResources().getColor(R.color.timer_text3));
        this.converter.middleQualityText.setTextColor(this.converter.getResources().getColor(R.color.timer_text));
        this.converter.highQualityText.setTextColor(this.converter.getResources().getColor(R.color.timer_text3));
    }
}
