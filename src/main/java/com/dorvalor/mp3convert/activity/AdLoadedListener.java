/*
 * Ad listener that makes the extract-audio screen's banner visible only once an ad has loaded.
 */
package com.dorvalor.mp3convert.activity;

import android.view.View;

import com.google.android.gms.ads.AdListener;

final class AdLoadedListener extends AdListener {
    AdLoadedListener(final ExtractAudio extractAudio) {
	this.extractAudio = extractAudio;
    }

    final ExtractAudio extractAudio;

    @Override
    public final void onAdLoaded() {
	// The null check skips the reveal when the screen has no banner view.
	if (this.extractAudio.adView != null) {
	    this.extractAudio.adView.setVisibility(View.VISIBLE);
	}
    }
}
