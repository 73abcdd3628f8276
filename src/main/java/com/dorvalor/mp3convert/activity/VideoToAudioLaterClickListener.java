/*
 * Handles the later button of a dialog on a fragment's page: it saves false under "ad_shown",
 * dismisses the dialog and closes the hosting activity. CutterLaterClickListener reuses this class
 * unchanged.
 */
package com.dorvalor.mp3convert.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Later, on either video-folder page: stores ad_shown false, closes the dialog and finishes.
 */
class VideoToAudioLaterClickListener implements View.OnClickListener {
	final Fragment fragment;
	final Dialog dialog;
	final SharedPreferences.Editor editor;
	final SharedPreferences settings;

	VideoToAudioLaterClickListener(Fragment fragment, Dialog dialog,
			SharedPreferences.Editor editor, SharedPreferences settings) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.editor = editor;
		this.settings = settings;
	}

	@Override
	public void onClick(View v) {
		editor.putBoolean("ad_shown", false);
		// commit() writes synchronously, so the flag is stored before the activity is finished
		// below.
		editor.commit();
		dialog.dismiss();
		fragment.getActivity().finish();
	}
}
