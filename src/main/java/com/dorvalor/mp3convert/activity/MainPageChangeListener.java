/*
 * Pager listener that keeps the main screen's action-bar title matched to the selected page. The
 * scroll callbacks are left empty.
 */
package com.dorvalor.mp3convert.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.dorvalor.mp3convert.R;

final class MainPageChangeListener implements OnPageChangeListener {
    MainPageChangeListener(final MainActivity mainActivity) {
	this.mainActivity = mainActivity;
    }

    final MainActivity mainActivity;

    @Override
    public final void onPageScrolled(final int arg0, final float arg1, final int arg2) {
    }

    @Override
    public final void onPageScrollStateChanged(final int arg0) {
    }

    @Override
    public final void onPageSelected(final int arg0) {
	// Page indexes 0 to 4 map to the app name, recorded audio, recorded video, music files and
	// converted audios titles. Any other index leaves the current title unchanged.
	switch (arg0) {
	    case 0:
		this.mainActivity.actionBar.setTitle(this.mainActivity.getString(R.string.app_name));
		break;

	    case 1:
		this.mainActivity.actionBar.setTitle(this.mainActivity.getString(R.string.recorded_audio));
		break;

	    case 2:
		this.mainActivity.actionBar.setTitle(this.mainActivity.getString(R.string.recorded_video));
		break;

	    case 3:
		this.mainActivity.actionBar.setTitle(this.mainActivity.getString(R.string.music_files));
		break;

	    case 4:
		this.mainActivity.actionBar.setTitle(this.mainActivity.getString(R.string.converted_audios));
		break;
	}
    }
}
