/*
 * Refreshes the converter's elapsed and total time labels and the playback seek bar from the media
 * player. It then reposts itself on the converter's handler every 100 ms, so the refresh keeps
 * running until it is removed from that handler.
 */
package com.dorvalor.mp3convert.activity;

import com.dorvalor.mp3convert.util.TimerUtils;

final class PlaybackProgressRunnable implements Runnable {
    final AudioConverter converter;

    PlaybackProgressRunnable(AudioConverter audioConverter) {
        this.converter = audioConverter;
    }

    @Override
    public final void run() {
        long duration = this.converter.mediaPlayer.getDuration();
        long currentPosition = this.converter.mediaPlayer.getCurrentPosition();
        this.converter.totalDurationText.setText(TimerUtils.milliSecondsToTimer(duration));
        this.converter.currentDurationText.setText(TimerUtils.milliSecondsToTimer(currentPosition));
        // Position and duration are both in milliseconds; the converter turns them into the bar's
        // value.
        int progressPercentage = this.converter.getProgressPercentage(currentPosition, duration);
        this.converter.playbackSeekBar.setProgress(progressPercentage);
        // Reposting this same instance keeps one refresh loop running; to stop it, remove this
        // runnable from progressHandler.
        this.converter.progressHandler.postDelayed(this, 100L);
    }
}
