/*
 * Snaps the converter's quality bar to one of three steps and records the matching quality level.
 * Any progress value is sorted into a level, the bar is reset to 0, 4 or 8, and that level's label
 * gets the highlight color while the other two are dimmed. The three label click listeners move
 * the bar to these same positions.
 */
package com.dorvalor.mp3convert.activity;

import android.widget.SeekBar;

import com.dorvalor.mp3convert.R;

final class QualitySeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
    final AudioConverter converter;

    QualitySeekBarListener2(AudioConverter audioConverter) {
        this.converter = audioConverter;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Levels: 6 and above give 2, 3 to 5 give 1, and 2 or below give 0; for example, dragging
        // to 7 gives level 2 and the bar snaps to 8.
        if (progress > 5) {
            this.converter.qualityLevel = 2;
        } else if (progress > 2 && progress < 6) {
            this.converter.qualityLevel = 1;
        } else {
            this.converter.qualityLevel = 0;
        }
        // snap to the level and highlight its label
        switch (this.converter.qualityLevel) {
            case 0:
                // Resetting the bar runs this method again with 0, 4 or 8. That value falls in the
                // same level and the bar already holds it, so the chain ends after one extra call.
                seekBar.setProgress(0);
                this.converter.lowQualityText.setTextColor(this.converter.getResources().getColor(R.color.timer_text));
                this.converter.middleQualityText.setTextColor(this.converter.getResources().getColor(R.color.timer_text3));
                this.converter.highQualityText.setTextColor(this.converter.getResources().getColor(R.color.timer_text3));
                return;
            case 1:
                seekBar.setProgress(4);
                this.converter.lowQualityText.setTextColor(this.converter.getResources().getColor(R.color.timer_text3));
                this.converter.middleQualityText.setTextColor(this.converter.getResources().getColor(R.color.timer_text));
                this.converter.highQualityText.setTextColor(this.converter.getResources().getColor(R.color.timer_text3));
                return;
            case 2:
                seekBar.setProgress(8);
                this.converter.lowQualityText.setTextColor(this.converter.getResources().getColor(R.color.timer_text3));
                this.converter.middleQualityText.setTextColor(this.converter.getResources().getColor(R.color.timer_text3));
                this.converter.highQualityText.setTextColor(this.converter.getResources().getColor(R.color.timer_text));
                return;
            // Not reached, because the level set above is always 0, 1 or 2.
            default:
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
