package com.dorvalor.mp3convert.activity;

import android.view.View;

import com.dorvalor.mp3convert.R;

/**
 * Toggles playback; pausing records the position so resuming can seek back to it.
 */
final class PlayPauseClickListener implements View.OnClickListener {
    final AudioConverter converter;

    PlayPauseClickListener(AudioConverter audioConverter) {
        this.converter = audioConverter;
    }

    @Override
    public final void onClick(View view) {
        if (this.converter.isPlaying) {
            this.converter.isPlaying = false;
            this.converter.playPauseButton.setImageResource(R.drawable.ic_play);
            // Read before pausing; resuming seeks here unless a forward seek is pending.
            this.converter.pausedPosition = this.converter.mediaPlayer.getCurrentPosition();
            this.converter.mediaPlayer.pause();
            return;
        }
        this.converter.isPlaying = true;
        this.converter.playPauseButton.setImageResource(R.drawable.ic_pause);
        // A resume position (the pending seek target, else the pause point) at or past the end
        // restarts from zero instead of seeking beyond the track.
        if ((this.converter.seekPending ? this.converter.seekPosition : this.converter.pausedPosition) < this.converter.mediaPlayer.getDuration()) {
            // resume from a forward seek made while paused, else from the pause point
            if (this.converter.seekPending) {
                this.converter.mediaPlayer.seekTo(this.converter.seekPosition);
                this.converter.seekPending = false;
            } else {
                this.converter.mediaPlayer.seekTo(this.converter.pausedPosition);
            }
            this.converter.mediaPlayer.start();
            return;
        }
        this.converter.seekPending = false;
        this.converter.mediaPlayer.seekTo(0);
        this.converter.mediaPlayer.start();
    }
}
