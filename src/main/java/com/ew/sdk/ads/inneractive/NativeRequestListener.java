/*
 * Receives native request results for the native adapter: success marks it loaded and reports the
 * adapter itself as the loaded ad, while failure reports no-fill and an error carrying the code
 * before the adapter's retry logic runs.
 */
package com.ew.sdk.ads.inneractive;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;

class NativeRequestListener implements InneractiveAdSpot.RequestListener {
    final InneractiveNativeAdapter adapter;

    NativeRequestListener(InneractiveNativeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
        adapter.loaded = false;
        adapter.adListener.onAdNoFound(adapter.adData);
        adapter.adListener.onAdError(adapter.adData, "Failed loading Square! with error: " + inneractiveErrorCode, null);
        // As with the other adapters, onLoadFailed ends the load and schedules the retry.
        adapter.onLoadFailed();
    }

    @Override
    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
        // loaded is set first, so isReady is already true when onAdLoadSucceeded runs.
        adapter.loaded = true;
        adapter.loading = false;
        adapter.adListener.onAdLoadSucceeded(adapter.adData, adapter);
    }
}
