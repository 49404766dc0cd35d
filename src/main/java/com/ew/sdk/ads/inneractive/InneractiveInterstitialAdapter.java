/*
 * Loads and shows Inneractive full-screen interstitials through one shared adapter instance.
 * loadAd initializes the SDK if needed, takes the spot ID from the ad ID, builds the spot with a
 * full-screen unit controller and a video content controller when none exists, and requests an ad.
 * InterstitialRequestListener sets loaded on success, and show presents the selected controller on
 * the current Activity. InterstitialEventsListener and InterstitialVideoListener receive display
 * and playback events.
 */
package com.ew.sdk.ads.inneractive;

import android.app.Activity;
import android.text.TextUtils;

import com.ew.sdk.ads.adapters.InterstitialAd;
import com.ew.sdk.ads.model.AdData;
import com.ew.sdk.common.Logger;
import com.ew.sdk.plugin.ActivityStore;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.VideoContentListener;

public class InneractiveInterstitialAdapter extends InterstitialAd {
    private InneractiveAdSpot spot;
    /**
     * Created during field initialization and attached to every spot this adapter builds later.
     */
    private InneractiveFullscreenAdEventsListener eventsListener = createEventsListener();
    private static InneractiveInterstitialAdapter instance = new InneractiveInterstitialAdapter();

    private InneractiveInterstitialAdapter() {
    }

    public static InneractiveInterstitialAdapter getInstance() {
        return instance;
    }

    @Override
    public void loadAd(AdData adData) {
        if (!InneractiveAdManager.wasInitialized()) {
            InneractiveSdkInitializer.init();
        }

        // 如果已经在加载中且传入了广告数据，则不再继续往下执行
        if (loading && adData != null) {
            return;
        }

        super.loadAd(adData);

        if (!canLoad()) {
            return;
        }

        // Same ID rule as the banner: exactly two underscore-separated parts, otherwise the load
        // stops with no log and no listener call.
        String spotId = "";
        String[] splits = this.adData.adId.split("_");
        if (splits != null && splits.length == 2) {
            spotId = splits[1];
        }

        if (TextUtils.isEmpty(spotId)) {
            return;
        }

        try {
            // The spot and controllers are built on the first load after none or destroy; later loads reuse them
            // with a new request.
            if (spot == null) {
                spot = InneractiveAdSpotManager.get().createSpot();
                InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
                InneractiveFullscreenVideoContentController videoController = new InneractiveFullscreenVideoContentController();
                videoController.setEventsListener(createVideoListener());
                controller.addContentController(videoController);
                controller.setEventsListener(eventsListener);
                spot.addUnitController(controller);
                spot.setRequestListener(new InterstitialRequestListener(this));
            }
            InneractiveAdRequest request = new InneractiveAdRequest(spotId);
            Logger.log("InnerActiveInterstitial", "loadAd", getNetworkName(), "interstitial", null, "adId：" + spotId);
            // No onAdStartLoad is reported here; the outcome arrives through
            // InterstitialRequestListener.
            spot.requestAd(request);
        } catch (Exception e) {
            // Clearing loading lets the next call get past the in-progress guard.
            this.loading = false;
            adListener.onAdError(this.adData, "initAd error!", e);
        }
    }

    private VideoContentListener createVideoListener() {
        return new InterstitialVideoListener(this);
    }

    @Override
    public void show(String pageName) {
        // Show checks the SDK's spot.isReady rather than loaded, and clears loaded before
        // presenting so isReady reports false while the ad is on screen.
        if (spot != null && spot.isReady()) {
            loaded = false;
            // The cast holds because the only unit controller added to this spot is the
            // full-screen one built in loadAd.
            InneractiveFullscreenUnitController controller = ((InneractiveFullscreenUnitController) spot.getSelectedUnitController());
            controller.show(ActivityStore.currentActivity);
        } else {
            Logger.log("InnerActiveInterstitial", "showInterstitial", getNetworkName(), "interstitial", null, "show failed!");
        }
    }

    @Override
    public void destroy(Activity activity) {
        if (spot != null) {
            spot.destroy();
            spot = null;
        }
        super.destroy(activity);
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public String getNetworkName() {
        return "inneractive";
    }

    private InneractiveFullscreenAdEventsListener createEventsListener() {
        return new InterstitialEventsListener(this);
    }

}
