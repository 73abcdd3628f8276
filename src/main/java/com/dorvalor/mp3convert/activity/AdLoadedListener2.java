package com.dorvalor.mp3convert.activity;

import android.view.View;

import com.google.android.gms.ads.AdListener;

final class AdLoadedListener2 extends AdListener {
    final AudioConverter converter;

    AdLoadedListener2(AudioConverter audioConverter) {
        this.converter = audioConverter;
    }

    @Override
    public final void onAdLoaded() {
        // The null check keeps a missing ad view from crashing the callback.
        if (this.converter.adView != null) {
            this.converter.adView.setVisibility(View.VISIBLE);
        }
    }
}
