/*
 * Countdown timer that moves the converter's progress bar one step per tick; finishing does
 * nothing, and the done receiver sets the bar to 100.
 */
package com.dorvalor.mp3convert.activity;

import android.os.CountDownTimer;

final class ConversionProgressTimer extends CountDownTimer {
    final AudioConverter converter;
    /**
     * Counts ticks since the timer was created; for example, after 30 ticks the bar shows 30.
     */
    int tickCount = 0;

    ConversionProgressTimer(AudioConverter audioConverter, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.converter = audioConverter;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        this.tickCount++;
        this.converter.conversionProgress.setProgress(this.tickCount);
    }
}
