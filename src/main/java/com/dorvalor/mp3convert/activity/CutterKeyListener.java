package com.dorvalor.mp3convert.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back with a folder open goes back to the folders; back at the folders calls goBack(). Both
 * halves of the back key are consumed, so the activity does not finish on its own; other keys
 * are not consumed.
 */
final class CutterKeyListener implements View.OnKeyListener {
	final VideoCutterFragment fragment;

	CutterKeyListener(VideoCutterFragment videoCutterFragment) {
		this.fragment = videoCutterFragment;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (fragment.hasRowExpanded()) {
				fragment.collapseRows();
			} else {
				fragment.goBack();
			}
		}
		return true;
	}
}
