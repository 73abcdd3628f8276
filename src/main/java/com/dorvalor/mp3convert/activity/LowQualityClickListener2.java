/*
 * Tapping the low-quality label moves the quality bar to 0, its bottom step, and highlights only
 * that label.
 */
package com.dorvalor.mp3convert.activity;

import android.view.View;

import com.dorvalor.mp3convert.R;

final class LowQualityClickListener2 implements View.OnClickListener {
    final AudioConverter converter;

    LowQualityClickListener2(AudioConverter audioConverter) {
        this.converter = audioConverter;
    }

    @Override
    public final void onClick(View view) {
        // If the value changes, the bar's change listener also runs, maps 0 to level 0 and applies
        // the same colors again.
        this.converter.qualitySeekBar.setProgress(0);
        this.converter.lowQualityText.setTextColor(this.converter.getResources().getColor(R.color.timer_text));
        this.converter.middleQualityText.setTextColor(this.converter.getResources().getColor(R.color.timer_text3));
        this.converter.highQualityText.setTextColor(this.converter.getResources().getColor(R.color.timer_text3));
    }
}
