/*
 * Forwards full-screen interstitial events to the interstitial adapter's listener: impressions as
 * shows, clicks as clicks and dismissal as close, while browser and external-app events are only
 * logged.
 */
package com.ew.sdk.ads.inneractive;

import com.ew.sdk.common.Logger;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;

class InterstitialEventsListener implements InneractiveFullscreenAdEventsListener {
    final InneractiveInterstitialAdapter adapter;

    InterstitialEventsListener(InneractiveInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
        // Clearing loaded on impression, and again on dismissal, keeps isReady false from the
        // moment the ad is displayed until a new load succeeds.
        adapter.loaded = false;
        adapter.adListener.onAdShow(adapter.adData);
    }

    @Override
    public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
        adapter.adListener.onAdClicked(adapter.adData);
    }

    @Override
    public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
        Logger.log("InnerActiveInterstitial", "createEventListener", this.adapter.getNetworkName(), "banner", this.adapter.adData.page, "inneractive EventsListener onAdWillCloseInternalBrowser");
    }

    @Override
    public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
        Logger.log("InnerActiveInterstitial", "createEventListener", this.adapter.getNetworkName(), "banner", this.adapter.adData.page, "inneractive EventsListener onAdWillOpenExternalApp");
    }

    @Override
    public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
        // Close is reported after loaded is cleared, so a listener that checks isReady while
        // handling onAdClosed sees false.
        adapter.loaded = false;
        adapter.adListener.onAdClosed(adapter.adData);
    }
}
