/*
 * Jumps playback 10 seconds ahead and updates the seek bar to match. When playback is paused, it
 * also marks the seek as pending, so the play button resumes from this new point instead of the
 * stored pause point.
 */
package com.dorvalor.mp3convert.activity;

import android.view.View;

final class SeekForwardClickListener implements View.OnClickListener {
    final AudioConverter converter;

    SeekForwardClickListener(AudioConverter audioConverter) {
        this.converter = audioConverter;
    }

    @Override
    public final void onClick(View view) {
        if (!this.converter.isPlaying) {
            this.converter.seekPending = true;
        }
        this.converter.seekPosition = this.converter.mediaPlayer.getCurrentPosition();
        // Adds 10,000 ms; for example, at 65,000 the target becomes 75,000. Nothing limits the
        // target here, and the play handler restarts from zero if the target is at or past the
        // end.
        this.converter.seekPosition += 10000;
        this.converter.mediaPlayer.seekTo(this.converter.seekPosition);
        int progressPercentage = this.converter.getProgressPercentage(this.converter.seekPosition, this.converter.mediaPlayer.getDuration());
        this.converter.playbackSeekBar.setProgress(progressPercentage);
    }
}
