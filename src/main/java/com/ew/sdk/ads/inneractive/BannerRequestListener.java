/*
 * Handles the outcome of banner ad requests. Success is accepted only for the spot the adapter
 * currently holds. Failure reports no-fill and hands control back to the adapter's retry logic.
 */
package com.ew.sdk.ads.inneractive;

import com.ew.sdk.common.Logger;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;

class BannerRequestListener implements InneractiveAdSpot.RequestListener {
    final InneractiveBannerAdapter adapter;

    BannerRequestListener(InneractiveBannerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
        adapter.loading = false;
        // A response for any other spot, such as one from before destroy and a rebuild, is treated
        // as no-fill so a stale response never marks the current banner loaded; loading is cleared
        // above in either case.
        if (inneractiveAdSpot != adapter.spot) {
            Logger.log("InnerActiveBanner", "createRequestListener", adapter.adData.name, "banner", adapter.adData.page, "inneractive Wrong Banner Spot: Received - " + inneractiveAdSpot + ", Actual - " + adapter.spot);
            adapter.adListener.onAdNoFound(adapter.adData);
            adapter.loaded = false;
            return;
        }
        adapter.loaded = true;
        adapter.adListener.onAdLoadSucceeded(adapter.adData, InneractiveBannerAdapter.getInstance());
    }

    @Override
    public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
        adapter.adListener.onAdNoFound(adapter.adData);
        Logger.log("InnerActiveBanner", "createRequestListener", adapter.adData.name, "banner", adapter.adData.page, "inneractive Banner loadAd fail errorcode: " + inneractiveErrorCode);
        // onLoadFailed ends the load and schedules the retry.
        adapter.loaded = false;
        adapter.onLoadFailed();
    }

}
