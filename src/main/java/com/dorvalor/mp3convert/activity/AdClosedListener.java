/*
 * Ad listener tied to the extract-audio screen; its close callback is empty, so closing an ad
 * changes nothing on screen.
 */
package com.dorvalor.mp3convert.activity;

import com.google.android.gms.ads.AdListener;

final class AdClosedListener extends AdListener {
    AdClosedListener(final ExtractAudio extractAudio) {
	this.extractAudio = extractAudio;
    }

    final ExtractAudio extractAudio;

    @Override
    public final void onAdClosed() {
    }
}
