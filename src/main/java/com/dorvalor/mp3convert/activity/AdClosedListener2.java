/*
 * Ad listener that holds the converter activity but ignores the ad-closed event, so closing an ad
 * changes nothing on screen.
 */
package com.dorvalor.mp3convert.activity;

import com.google.android.gms.ads.AdListener;

final class AdClosedListener2 extends AdListener {
    final AudioConverter converter;

    AdClosedListener2(AudioConverter audioConverter) {
        this.converter = audioConverter;
    }

    @Override
    public final void onAdClosed() {
    }
}
