/*
 * Passes MoreAd's loader events to its listener, and destroys the ad when it closes, before
 * telling the listener.
 */
package com.ew.sdk.adboost;

import com.ew.sdk.adboost.core.AdBase2;
import com.ew.sdk.adboost.core.AdListener2;

class MoreAdListener extends AdListener2 {
    final MoreAd moreAd;

    MoreAdListener(MoreAd moreAd) {
        this.moreAd = moreAd;
    }

    @Override
    public void onAdClicked(AdBase2 base) {
        if (this.moreAd.adListener != null) {
            this.moreAd.adListener.onAdClicked();
        }
    }

    @Override
    public void onAdLoaded(AdBase2 base) {
        if (this.moreAd.adListener != null) {
            this.moreAd.adListener.onAdLoaded();
        }
    }

    @Override
    public void onAdFailed(AdBase2 base, AdError error) {
        if (this.moreAd.adListener != null && error != null) {
            // Here the error is sent as its toString text, not getErrorMessage as in the other
            // listeners, so callers may see a different format.
            this.moreAd.adListener.onAdError(error.toString());
        }
    }

    @Override
    public void onAdClosed(AdBase2 base) {
        this.moreAd.destroy();
        if (this.moreAd.adListener != null) {
            this.moreAd.adListener.onAdClosed();
        }
    }
}
