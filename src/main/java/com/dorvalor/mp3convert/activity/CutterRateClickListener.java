package com.dorvalor.mp3convert.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.RatingBar;

/**
 * Rate on the video cutter page; it does what it does on the video to audio page.
 */
final class CutterRateClickListener extends VideoToAudioRateClickListener {

	CutterRateClickListener(VideoCutterFragment videoCutterFragment, SharedPreferences.Editor editor,
			RatingBar ratingBar, Dialog dialog) {
		super(videoCutterFragment, editor, ratingBar, dialog);
	}
}
