/*
 * Passes InterstitialAd's loader events to its listener, and skips each call when no listener is
 * set.
 */
package com.ew.sdk.adboost;

import com.ew.sdk.adboost.core.AdBase2;
import com.ew.sdk.adboost.core.AdListener2;

class InterstitialAdListener extends AdListener2 {
    final InterstitialAd interstitialAd;

    InterstitialAdListener(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdClicked(AdBase2 base) {
        if (this.interstitialAd.adListener != null) {
            this.interstitialAd.adListener.onAdClicked();
        }
    }

    @Override
    public void onAdLoaded(AdBase2 base) {
        if (this.interstitialAd.adListener != null) {
            this.interstitialAd.adListener.onAdLoaded();
        }
    }

    @Override
    public void onAdFailed(AdBase2 base, AdError error) {
        // A null error is dropped rather than reported with an empty message.
        if (this.interstitialAd.adListener != null && error != null) {
            this.interstitialAd.adListener.onAdError(error.getErrorMessage());
        }
    }

    @Override
    public void onAdShow(AdBase2 base) {
        if (this.interstitialAd.adListener != null) {
            this.interstitialAd.adListener.onAdShow();
        }
    }

    @Override
    public void onAdClosed(AdBase2 base) {
        // By the time the listener hears of the close, destroy has already run on the ad.
        this.interstitialAd.destroy();
        if (this.interstitialAd.adListener != null) {
            this.interstitialAd.adListener.onAdClosed();
        }

    }
}
