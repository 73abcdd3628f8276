package com.dorvalor.mp3convert.activity;

import android.app.Dialog;
import android.content.SharedPreferences;

/**
 * Later on the video cutter page; it does what it does on the video to audio page.
 */
final class CutterLaterClickListener extends VideoToAudioLaterClickListener {

	CutterLaterClickListener(VideoCutterFragment videoCutterFragment, Dialog dialog,
			SharedPreferences.Editor editor, SharedPreferences settings) {
		super(videoCutterFragment, dialog, editor, settings);
	}
}
