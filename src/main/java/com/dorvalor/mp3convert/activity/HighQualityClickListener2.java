/*
 * Tapping the high-quality label moves the quality bar to 8, its top step, and highlights only
 * that label.
 */
package com.dorvalor.mp3convert.activity;

import android.view.View;

import com.dorvalor.mp3convert.R;

final class HighQualityClickListener2 implements View.OnClickListener {
    final AudioConverter converter;

    HighQualityClickListener2(AudioConverter audioConverter) {
        this.converter = audioConverter;
    }

    @Override
    public final void onClick(View view) {
        // If the value changes, the bar's change listener also runs, maps 8 to level 2 and applies
        // the same colors again.
        this.converter.qualitySeekBar.setProgress(8);
        this.converter.lowQualityText.setTextColor(this.converter.getResources().getColor(R.color.timer_text3));
        this.converter.middleQualityText.setTextColor(this.converter.getResources().getColor(R.color.timer_text3));
        this.converter.highQualityText.setTextColor(this.converter.getResources().getColor(R.color.timer_text));
    }
}
