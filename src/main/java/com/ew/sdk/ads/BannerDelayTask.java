/*
 * Runnable posted to put the banner back: run asks BannerManager's single instance to show the
 * banner, passing null and 0.
 */
package com.ew.sdk.ads;

import com.ew.sdk.ads.manager.BannerManager;

/**
 * Shows the banner again a while after an interstitial closed (banner/interstitial mutex).
 */
final class BannerDelayTask implements Runnable {
    final AdsListener listener;

    BannerDelayTask(AdsListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        BannerManager.getInstance().showBanner(null, 0);
    }
}
