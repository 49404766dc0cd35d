/*
 * Passes native ad events to NativeAdView, attaching each loaded view and reporting load, click
 * and failure to its listener.
 */
package com.ew.sdk.adboost;

import android.view.View;

import com.ew.sdk.adboost.core.AdBase2;
import com.ew.sdk.adboost.core.AdListener2;

class NativeAdListener extends AdListener2 {
    final NativeAdView nativeAdView;

    NativeAdListener(NativeAdView nativeAdView) {
        this.nativeAdView = nativeAdView;
    }

    @Override
    public void onAdClicked(AdBase2 base) {
        if (this.nativeAdView.adListener != null) {
            this.nativeAdView.adListener.onAdClicked();
        }
    }

    @Override
    public void onAdViewLoaded(AdBase2 base, View view) {
        // The view is appended without removing earlier children, unlike in the banner and icon
        // listeners, and a failure does not reset isReady.
        this.nativeAdView.addView(view);
        this.nativeAdView.isReady = true;
        if (this.nativeAdView.adListener != null) {
            this.nativeAdView.adListener.onAdLoaded();
        }
    }

    @Override
    public void onAdFailed(AdBase2 base, AdError error) {
        if (this.nativeAdView.adListener != null && error != null) {
            this.nativeAdView.adListener.onAdError(error.getErrorMessage());
        }
    }
}
