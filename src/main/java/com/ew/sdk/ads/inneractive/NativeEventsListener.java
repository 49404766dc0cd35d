/*
 * Forwards native ad-view events for the native adapter: clicks go to the adapter's listener,
 * while browser, external-app, expand, resize and collapse events are only logged with the ad's
 * name and page.
 */
package com.ew.sdk.ads.inneractive;

import com.ew.sdk.common.Logger;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;

class NativeEventsListener implements InneractiveAdViewEventsListener {
    final InneractiveNativeAdapter adapter;

    NativeEventsListener(InneractiveNativeAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Impressions are not forwarded because InneractiveNativeAdapter.show reports onAdShow itself
     * when it attaches the view, and forwarding both would report the show twice.
     */
    @Override
    public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
    }

    @Override
    public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
        adapter.adListener.onAdClicked(adapter.adData);
    }

    @Override
    public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
        // Each log handler reads adData when the event arrives, so the page reflects the one set
        // by the latest show.
        Logger.log("InnerActiveNative", "createEventListener", this.adapter.adData.name, "banner", this.adapter.adData.page, "inneractive EventsListener onAdWillCloseInternalBrowser");
    }

    @Override
    public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
        Logger.log("InnerActiveNative", "createEventListener", this.adapter.adData.name, "banner", this.adapter.adData.page, "inneractive EventsListener onAdWillOpenExternalApp");
    }

    @Override
    public void onAdExpanded(InneractiveAdSpot inneractiveAdSpot) {
        Logger.log("InnerActiveNative", "createEventListener", this.adapter.adData.name, "banner", this.adapter.adData.page, "inneractive EventsListener onAdExpanded");
    }

    @Override
    public void onAdResized(InneractiveAdSpot inneractiveAdSpot) {
        Logger.log("InnerActiveNative", "createEventListener", this.adapter.adData.name, "banner", this.adapter.adData.page, "inneractive EventsListener onAdResized");
    }

    @Override
    public void onAdCollapsed(InneractiveAdSpot inneractiveAdSpot) {
        Logger.log("InnerActiveNative", "createEventListener", this.adapter.adData.name, "banner", this.adapter.adData.page, "inneractive EventsListener onAdCollapsed");
    }
}
