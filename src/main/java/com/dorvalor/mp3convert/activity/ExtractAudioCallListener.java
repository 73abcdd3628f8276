/*
 * Phone-state listener that pauses the extract-audio screen's video preview when a call starts
 * ringing. Nothing in it resumes playback afterwards.
 */
package com.dorvalor.mp3convert.activity;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class ExtractAudioCallListener extends PhoneStateListener {
    ExtractAudioCallListener(final ExtractAudio extractAudio) {
	this.extractAudio = extractAudio;
    }

    final ExtractAudio extractAudio;

    @Override
    public final void onCallStateChanged(final int state, final String incomingNumber) {
	// A pause happens only in the ringing state while the video is playing; every state still goes
	// on to the base listener.
	if ((state == TelephonyManager.CALL_STATE_RINGING) && this.extractAudio.videoPlayer.isPlaying()) {
	    this.extractAudio.videoPlayer.pause();
	}
	super.onCallStateChanged(state, incomingNumber);
    }
}
