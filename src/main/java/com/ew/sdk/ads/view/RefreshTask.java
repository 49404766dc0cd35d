/*
 * Self-rescheduling refresh step on the AdView's refreshHandler. When shouldLoad fails it clears
 * the banner and retries in 5000 ms; otherwise it loads a banner and waits the configured time.
 */
package com.ew.sdk.ads.view;

import com.ew.sdk.adboost.model.AdBoostConfig;

class RefreshTask implements Runnable {
    final AdView adView;

    RefreshTask(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        // 不满足展示条件时清空广告, 5秒后再检查
        if (!adView.shouldLoad()) {
            adView.removeAllViews();
            adView.refreshHandler.postDelayed(this, 5000);
            return;
        }
        adView.loadNextAd();
        // Example: 30 configured seconds becomes a 30000 ms delay.
        adView.refreshInterval = AdBoostConfig.getInstance().getRefreshSeconds("banner") * 1000;
        adView.refreshHandler.postDelayed(this, adView.refreshInterval);
    }
}
