/*
 * Receives interstitial request results: success marks the adapter loaded and reports it through
 * the shared instance, while failure clears loaded and reports the outcome.
 */
package com.ew.sdk.ads.inneractive;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;

class InterstitialRequestListener implements InneractiveAdSpot.RequestListener {
    final InneractiveInterstitialAdapter adapter;

    InterstitialRequestListener(InneractiveInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
        // loaded is set before onAdLoadSucceeded, so a listener that checks isReady during the
        // callback already sees true.
        adapter.loaded = true;
        adapter.loading = false;
        adapter.adListener.onAdLoadSucceeded(adapter.adData, InneractiveInterstitialAdapter.getInstance());
    }

    @Override
    public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
        // The failure path reports both no-fill and an error, then ends the load and schedules a
        // retry.
        adapter.loaded = false;
        adapter.adListener.onAdNoFound(adapter.adData);
        // The error code's string form becomes the message, and no exception is passed.
        adapter.adListener.onAdError(adapter.adData, inneractiveErrorCode.toString(), null);
        adapter.onLoadFailed();
    }
}
