package com.ew.sdk.ads.inneractive;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;

/**
 * Handles native request results.
 */
class NativeRequestListener implements InneractiveAdSpot.RequestListener {
    final InneractiveNativeAdapter adapter;

    NativeRequestListener(InneractiveNativeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
        adapter.loaded = false;
        adapter.listener.onAdNoFound(adapter.adData);
        adapter.listener.onAdError(adapter.adData, "Failed loading Square! with error: " + inneractiveErrorCode, null);
        // As with the other adapters, loading stays set on failure and recovery relies on the
        // retry.
        adapter.scheduleRetry();
    }

    @Override
    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
        adapter.loaded = true;
        adapter.loading = false;
        // Reports the adapter itself, which is the singleton, as the loaded ad.
        adapter.listener.onAdLoadSucceeded(adapter.adData, adapter);
    }
}
