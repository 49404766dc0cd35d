/*
 * Turns the adboost listener calls into changes to the adapter's shared fields and into ad
 * listener calls. One class serves the banner, native and interstitial adapters.
 */
package com.ew.sdk.ads.adapters.fineadboost;

import com.ew.sdk.adboost.listener.AdCallback;
import com.ew.sdk.ads.adapters.AdAdapter;

/**
 * Passes the self-promotion ad's events (com.ew.sdk.adboost) on as the adapter's.
 */
final class GiftCallback extends AdCallback {
    private final AdAdapter adapter;

    GiftCallback(AdAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdLoaded() {
        // Both flags are set before the listener is told, so it sees the adapter as loaded and no
        // longer loading.
        adapter.loaded = true;
        adapter.loading = false;
        adapter.adListener.onAdLoadSucceeded(adapter.adData, adapter);
    }

    @Override
    public void onAdError(String error) {
        adapter.adListener.onAdNoFound(adapter.adData);
        adapter.onLoadFailed();
    }

    @Override
    public void onAdShow() {
        adapter.adListener.onAdShow(adapter.adData);
    }

    @Override
    public void onAdClicked() {
        adapter.adListener.onAdClicked(adapter.adData);
    }

    @Override
    public void onAdClosed() {
        // Cleared on close, so the ad that was shown no longer counts as loaded.
        adapter.loaded = false;
        adapter.adListener.onAdClosed(adapter.adData);
    }
}
