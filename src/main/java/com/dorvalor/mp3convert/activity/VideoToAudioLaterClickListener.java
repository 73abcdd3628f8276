package com.dorvalor.mp3convert.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

/**
 * Later: stores ad_shown false, closes the dialog and finishes.
 */
final class VideoToAudioLaterClickListener implements View.OnClickListener {
	final VideoToAudioFragment fragment;
	final Dialog dialog;
	final SharedPreferences.Editor editor;
	final SharedPreferences settings;

	VideoToAudioLaterClickListener(VideoToAudioFragment videoToAudioFragment, Dialog dialog,
			SharedPreferences.Editor editor, SharedPreferences settings) {
		this.fragment = videoToAudioFragment;
		this.dialog = dialog;
		this.editor = editor;
		this.settings = settings;
	}

	@Override
	public void onClick(View v) {
		editor.putBoolean("ad_shown", false);
		editor.commit();
		dialog.dismiss();
		fragment.getActivity().finish();
	}
}
