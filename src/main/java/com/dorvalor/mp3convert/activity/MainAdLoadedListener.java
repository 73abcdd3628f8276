/*
 * Ad listener that makes the main screen's banner visible only once an ad has loaded.
 */
package com.dorvalor.mp3convert.activity;

import android.view.View;

import com.google.android.gms.ads.AdListener;

final class MainAdLoadedListener extends AdListener {
    MainAdLoadedListener(final MainActivity mainActivity) {
	this.mainActivity = mainActivity;
    }

    final MainActivity mainActivity;

    @Override
    public final void onAdLoaded() {
	// The null check skips the reveal when the main screen has no banner view.
	if (this.mainActivity.adView != null) {
	    this.mainActivity.adView.setVisibility(View.VISIBLE);
	}
    }
}
