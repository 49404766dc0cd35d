package com.ew.sdk.ads.tapjoy;

import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementVideoListener;

/**
 * Forwards video errors and completion, with its reward, to the ad listener; video start is ignored.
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
        // Only a completed video is rewarded; the close follows on dismiss.
        videoAd.adListener.onAdViewEnd(videoAd.adData);
        videoAd.adListener.onRewarded(videoAd.adData);
    }

    @Override public void onVideoStart(TJPlacement placement) {

    }
}
