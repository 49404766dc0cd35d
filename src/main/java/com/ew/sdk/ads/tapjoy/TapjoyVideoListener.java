package com.ew.sdk.ads.tapjoy;

import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementVideoListener;

/**
 * Forwards video errors and completion to the ad listener; video start is ignored.
 */
class TapjoyVideoListener implements TJPlacementVideoListener {
    final TapjoyVideoAd videoAd;

    TapjoyVideoListener(TapjoyVideoAd videoAd) {
        this.videoAd = videoAd;
    }

    @Override
    public void onVideoError(TJPlacement placement, String error) {
        videoAd.adListener.onAdError(videoAd.adData, error, null);
    }

    @Override
    public void onVideoComplete(TJPlacement placement) {
        // Completion reports view end only; reward is sent on dismiss by the placement listener.
        videoAd.adListener.onAdViewEnd(videoAd.adData);
    }

    @Override public void onVideoStart(TJPlacement placement) {

    }
}
