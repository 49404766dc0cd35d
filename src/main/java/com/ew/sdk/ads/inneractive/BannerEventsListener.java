/*
 * Receives Inneractive banner view events for the banner adapter. An impression is reported to the
 * adapter's listener as a show and a click as a click. Browser, external-app, expand, resize and
 * collapse events are only logged with the ad's name and page. Each handler reads adapter.adData
 * when the event arrives, so it reflects the ad the adapter loaded most recently.
 */
package com.ew.sdk.ads.inneractive;

import com.ew.sdk.common.Logger;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;

class BannerEventsListener implements InneractiveAdViewEventsListener {
    final InneractiveBannerAdapter adapter;

    BannerEventsListener(InneractiveBannerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
        // Show is reported on the SDK's impression rather than when getBannerView binds the view,
        // so onAdShow for banners fires only once the SDK counts the impression.
        adapter.adListener.onAdShow(adapter.adData);
    }

    @Override
    public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
        adapter.adListener.onAdClicked(adapter.adData);
    }

    @Override
    public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
        Logger.log("InnerActiveBanner", "createEventListener", adapter.adData.name, "banner", adapter.adData.page, "inneractive EventsListener onAdWillCloseInternalBrowser");
    }

    @Override
    public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
        Logger.log("InnerActiveBanner", "createEventListener", adapter.adData.name, "banner", adapter.adData.page, "inneractive EventsListener onAdWillOpenExternalApp");
    }

    @Override
    public void onAdExpanded(InneractiveAdSpot inneractiveAdSpot) {
        Logger.log("InnerActiveBanner", "createEventListener", adapter.adData.name, "banner", adapter.adData.page, "inneractive EventsListener onAdExpanded");
    }

    @Override
    public void onAdResized(InneractiveAdSpot inneractiveAdSpot) {
        Logger.log("InnerActiveBanner", "createEventListener", adapter.adData.name, "banner", adapter.adData.page, "inneractive EventsListener onAdResized");
    }

    @Override
    public void onAdCollapsed(InneractiveAdSpot inneractiveAdSpot) {
        Logger.log("InnerActiveBanner", "createEventListener", adapter.adData.name, "banner", adapter.adData.page, "inneractive EventsListener onAdCollapsed");
    }

}
