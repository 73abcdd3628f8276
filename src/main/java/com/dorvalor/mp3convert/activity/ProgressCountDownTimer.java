/*
 * Countdown timer that moves the extract-audio progress bar forward by one step per tick. It
 * counts ticks instead of using the remaining time.
 */
package com.dorvalor.mp3convert.activity;

import android.os.CountDownTimer;

final class ProgressCountDownTimer extends CountDownTimer {
    int tickCount;

    ProgressCountDownTimer(final ExtractAudio extractAudio, final long millisInFuture, final long countDownInterval) {
	super(millisInFuture, countDownInterval);
	this.tickCount = 0;
	this.audio = extractAudio;
    }

    final ExtractAudio audio;

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onTick(final long millisUntilFinished) {
	// After five ticks the bar shows 5, whatever millisUntilFinished says; onFinish leaves the bar
	// where it is.
	this.tickCount++;
	this.audio.progressBar.setProgress(this.tickCount);
    }
}
