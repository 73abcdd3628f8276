/*
 * Phone-state listener that pauses the audio converter screen's media player when a call starts
 * ringing. Nothing here resumes playback.
 */
package com.dorvalor.mp3convert.activity;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class PausePlayerOnCallListener extends PhoneStateListener {
    PausePlayerOnCallListener(final AudioConverter audioConverter) {
	this.audioConverter = audioConverter;
    }

    final AudioConverter audioConverter;

    @Override
    public final void onCallStateChanged(final int state, final String incomingNumber) {
	// A pause happens only while ringing with active playback; every state is then passed on to
	// the base listener.
	if ((state == TelephonyManager.CALL_STATE_RINGING) && this.audioConverter.mediaPlayer.isPlaying()) {
	    this.audioConverter.mediaPlayer.pause();
	}
	super.onCallStateChanged(state, incomingNumber);
    }
}
