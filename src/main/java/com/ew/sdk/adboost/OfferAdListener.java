/*
 * Passes OfferAd's loader events to its listener, skipping calls when none is set and dropping
 * failures that carry a null error.
 */
package com.ew.sdk.adboost;

import com.ew.sdk.adboost.core.AdBase2;
import com.ew.sdk.adboost.core.AdListener2;

class OfferAdListener extends AdListener2 {
    final OfferAd offerAd;

    OfferAdListener(OfferAd offerAd) {
        this.offerAd = offerAd;
    }

    @Override
    public void onAdClicked(AdBase2 base) {
        if (this.offerAd.adListener != null) {
            this.offerAd.adListener.onAdClicked();
        }
    }

    @Override
    public void onAdLoaded(AdBase2 base) {
        if (this.offerAd.adListener != null) {
            this.offerAd.adListener.onAdLoaded();
        }
    }

    @Override
    public void onAdFailed(AdBase2 base, AdError error) {
        if (this.offerAd.adListener != null && error != null) {
            this.offerAd.adListener.onAdError(error.getErrorMessage());
        }
    }

    @Override
    public void onAdClosed(AdBase2 base) {
        // Destroy runs first, so the listener is told of the close only after destroy has run on
        // the ad.
        this.offerAd.destroy();
        if (this.offerAd.adListener != null) {
            this.offerAd.adListener.onAdClosed();
        }
    }
}
