/*
 * Passes a banner's load, click and failure events into BannerAdView's state and on to its
 * optional listener.
 */
package com.ew.sdk.adboost;

import android.view.View;
import android.view.ViewGroup;

import com.ew.sdk.adboost.core.AdBase2;
import com.ew.sdk.adboost.core.AdListener2;

class BannerListener extends AdListener2 {
    final BannerAdView adView;

    BannerListener(BannerAdView bannerAdView) {
        adView = bannerAdView;
    }

    @Override
    public void onAdClicked(AdBase2 base) {
        if (this.adView.adListener != null) {
            this.adView.adListener.onAdClicked();
        }
    }

    @Override
    public void onAdViewLoaded(AdBase2 base, View view) {
        // Both sizes come from the view's AdSize2; for FULL_WIDTH the width is -1, which
        // LayoutParams reads as MATCH_PARENT.
        int width = this.adView.adSize.getWidth(this.adView.getContext());
        int height = this.adView.adSize.getHeight(this.adView.getContext());
        this.adView.view = view;
        // Clears the old creative so only the newest ad view is attached.
        this.adView.removeAllViews();
        this.adView.addView(this.adView.view, new ViewGroup.LayoutParams(width, height));
        this.adView.isReady = true;
        if (this.adView.adListener != null) {
            this.adView.adListener.onAdLoaded();
        }
    }

    @Override
    public void onAdFailed(AdBase2 base, AdError error) {
        // A failed load marks the banner not ready even if an earlier ad view is still attached; a
        // null error is not reported.
        this.adView.isReady = false;
        if (this.adView.adListener != null && error != null) {
            this.adView.adListener.onAdError(error.getErrorMessage());
        }
    }
}
