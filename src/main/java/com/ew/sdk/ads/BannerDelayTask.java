package com.ew.sdk.ads;

import android.os.Looper;

import com.ew.sdk.ads.manager.BannerManager;
import com.ew.sdk.plugin.ActivityStore;

/**
 * Shows the banner again a while after an interstitial closed (banner/interstitial mutex), on the
 * UI thread.
 */
final class BannerDelayTask implements Runnable {
    final AdsListener listener;

    BannerDelayTask(AdsListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ActivityStore.mainHandler.post(this);
            return;
        }
        BannerManager.getInstance().showBanner(null, 0);
    }
}
