/*
 * Handles the rate button of a dialog in a single tap, in order: it saves true under "app_rated",
 * opens the store page for this app's package, dismisses the dialog and closes the hosting
 * activity. CutterRateClickListener reuses this class unchanged.
 */
package com.dorvalor.mp3convert.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RatingBar;

/**
 * Rate, on either video-folder page: stores app_rated, opens the app's store page, closes the
 * dialog and finishes.
 */
class VideoToAudioRateClickListener implements View.OnClickListener {
	final Fragment fragment;
	final SharedPreferences.Editor editor;
	final RatingBar ratingBar;
	final Dialog dialog;

	VideoToAudioRateClickListener(Fragment fragment, SharedPreferences.Editor editor,
			RatingBar ratingBar, Dialog dialog) {
		this.fragment = fragment;
		this.editor = editor;
		this.ratingBar = ratingBar;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		editor.putBoolean("app_rated", true);
		// commit() writes synchronously, so the flag is saved before the app leaves for the store
		// page.
		editor.commit();
		// The market: link names this app's own package, taken at run time from the hosting
		// activity.
		fragment.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + fragment.getActivity().getPackageName())));
		dialog.dismiss();
		fragment.getActivity().finish();
	}
}
