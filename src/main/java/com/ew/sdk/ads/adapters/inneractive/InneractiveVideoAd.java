/*
 * Rewarded-video adapter that builds one Inneractive ad spot on its first load and asks it for an
 * ad on every load, with the spot id taken from adData.adId. The spot reports back to this same
 * object: the request listener sets loaded and loading, the full-screen listener passes
 * impression, click and close on, and the video listener passes completion and player errors on.
 * destroy drops the spot, so the next load builds a fresh one.
 */
package com.ew.sdk.ads.adapters.inneractive;

import android.app.Activity;

import com.ew.sdk.ads.adapters.VideoAd;
import com.ew.sdk.ads.inneractive.InneractiveSdkInitializer;
import com.ew.sdk.ads.model.AdData;
import com.ew.sdk.common.Logger;
import com.ew.sdk.plugin.ActivityStore;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.VideoContentListener;

/**
 * Inneractive rewarded video: one full-screen video spot, asked again on every load; adId is
 * "<appId>_<spotId>". A finished video is rewarded.
 */
public final class InneractiveVideoAd extends VideoAd
        implements InneractiveAdSpot.RequestListener, InneractiveFullscreenAdEventsListener, VideoContentListener {
    private static final InneractiveVideoAd INSTANCE = new InneractiveVideoAd();
    private InneractiveAdSpot spot;

    private InneractiveVideoAd() {
    }

    public static InneractiveVideoAd getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        // Checked before the busy guard, so even a call that is then dropped starts the SDK if it
        // has not started yet.
        if (!InneractiveAdManager.wasInitialized()) {
            InneractiveSdkInitializer.init();
        }
        if (loading && adData != null) {
            return;
        }
        super.loadAd(adData);
        // canLoad is the base class's gate; when it says no, nothing is requested.
        if (!canLoad()) {
            return;
        }
        // adId must split into exactly two parts. For example, "12_345" gives the spot id "345",
        // while "12_3_4" has three parts and stops the load.
        String[] ids = this.adData.adId.split("_");
        if (ids.length != 2) {
            // Clears loading so a later call is not dropped by the guard above; no listener is
            // told of this failure.
            loading = false;
            return;
        }
        // The spot and its controllers are built once and reused; destroy sets spot back to null
        // to force a rebuild.
        if (spot == null) {
            spot = InneractiveAdSpotManager.get().createSpot();
            InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
            InneractiveFullscreenVideoContentController video = new InneractiveFullscreenVideoContentController();
            video.setEventsListener(this);
            controller.addContentController(video);
            controller.setEventsListener(this);
            spot.addUnitController(controller);
            spot.setRequestListener(this);
        }
        Logger.log("InneractiveVideo", "loadAd", getNetworkName(), "video", null, "spot " + ids[1]);
        adListener.onAdStartLoad(this.adData);
        // onAdStartLoad is sent before the request, so listeners see the start before any success
        // or failure callback.
        spot.requestAd(new InneractiveAdRequest(ids[1]));
    }

    @Override
    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
        loaded = true;
        loading = false;
        adListener.onAdLoadSucceeded(adData, this);
    }

    @Override
    public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode) {
        // Cleared before onLoadFailed so isReady stays false after a failed request.
        loaded = false;
        adListener.onAdNoFound(adData);
        onLoadFailed();
    }

    @Override
    public boolean isReady() {
        return loaded && spot != null && spot.isReady();
    }

    @Override
    public void show(String page) {
        if (isReady()) {
            adData.page = page;
            // Cleared before showing so a second show call does not replay the same ad. The cast
            // holds because the only unit controller added to the spot is the full-screen one.
            loaded = false;
            ((InneractiveFullscreenUnitController) spot.getSelectedUnitController()).show(ActivityStore.currentActivity);
        }
    }

    @Override
    public void onAdImpression(InneractiveAdSpot adSpot) {
        adListener.onAdShow(adData);
    }

    @Override
    public void onAdClicked(InneractiveAdSpot adSpot) {
        adListener.onAdClicked(adData);
    }

    @Override
    public void onAdWillCloseInternalBrowser(InneractiveAdSpot adSpot) {
    }

    @Override
    public void onAdWillOpenExternalApp(InneractiveAdSpot adSpot) {
    }

    @Override
    public void onAdDismissed(InneractiveAdSpot adSpot) {
        adListener.onAdClosed(adData);
    }

    @Override
    public void onProgress(int total, int position) {
    }

    @Override
    public void onCompleted() {
        // The reward is tied to completion, not to dismissal.
        adListener.onRewarded(adData);
    }

    @Override
    public void onPlayerError() {
        adListener.onAdError(adData, "video player error", null);
    }

    @Override
    public void destroy(Activity activity) {
        if (spot != null) {
            spot.destroy();
            spot = null;
        }
    }

    @Override
    public String getNetworkName() {
        return "inneractive";
    }
}
