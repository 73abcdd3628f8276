package com.dorvalor.mp3convert.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

/**
 * Later: stores ad_shown false, closes the dialog and finishes.
 */
final class CutterLaterClickListener implements View.OnClickListener {
	final VideoCutterFragment fragment;
	final Dialog dialog;
	final SharedPreferences.Editor editor;
	final SharedPreferences settings;

	CutterLaterClickListener(VideoCutterFragment videoCutterFragment, Dialog dialog,
			SharedPreferences.Editor editor, SharedPreferences settings) {
		this.fragment = videoCutterFragment;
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
