/*
 * Loads Inneractive banners for the SDK's banner slot and supplies the view that shows them.
 * loadAd initializes the SDK if needed, takes a spot ID from the ad ID, builds the layout,
 * controller and spot when none exists, then sends a new request. BannerRequestListener and
 * BannerEventsListener write loaded and loading back and forward events. getBannerView binds the
 * controller into the layout, so it needs a prior load that created them.
 */
package com.ew.sdk.ads.inneractive;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ew.sdk.ads.adapters.BannerAd;
import com.ew.sdk.ads.common.AdSize;
import com.ew.sdk.ads.model.AdConfig2;
import com.ew.sdk.ads.model.AdData;
import com.ew.sdk.common.Logger;
import com.ew.sdk.plugin.ActivityStore;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;

/**
 * Singleton banner adapter; the spot and its controller are built once and reused across loads
 * until destroy.
 */
public class InneractiveBannerAdapter extends BannerAd {
    /**
     * Package-visible so BannerRequestListener can compare the responding spot with it; null until
     * the first load made while an Activity exists, and null again after destroy.
     */
    InneractiveAdSpot spot;
    private InneractiveAdRequest request;
    private InneractiveAdViewUnitController bannerController;
    private LinearLayout bannerLayout;
    private static InneractiveBannerAdapter instance = new InneractiveBannerAdapter();

    private InneractiveBannerAdapter() {
    }

    public static InneractiveBannerAdapter getInstance() {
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

        // From here on the method reads this.adData, not the parameter.
        super.loadAd(adData);
        if (!canLoad()) {
            return;
        }

        String spotId = "";
        // The ad ID must split on underscores into exactly two parts, the second being the spot
        // ID: "xx_12345" gives "12345", while "12345" or "a_b_c" leave it empty and the load stops
        // after a log.
        String[] splits = this.adData.adId.split("_");
        if (splits != null && splits.length == 2) {
            spotId = splits[1];
        }

        if (TextUtils.isEmpty(spotId)) {
            Logger.log("InnerActiveBanner", "loadAd", this.adData.name, "banner", this.adData.page, "innerActive spotid is null");
            return;
        }

        request = new InneractiveAdRequest(spotId);
        Logger.log("InnerActiveBanner", "loadAd", this.adData.name, "banner", this.adData.page, "innerActive Banner init spotId: " + spotId);

        // The spot is created only when there is none, and only when an Activity exists; without one, spot stays
        // null and the load ends with the params-empty log.
        if (spot == null && ActivityStore.currentActivity != null) {
            bannerLayout = new LinearLayout(ActivityStore.currentActivity);
            bannerLayout.setGravity(Gravity.CENTER);
            bannerLayout.setBackgroundResource(android.R.color.transparent);

            // Style 0 gives a fixed 320x50 dp box, for example 640x100 px at density 2; other
            // styles fill the parent's width (-1 is MATCH_PARENT) with a height of 90 dp for the
            // 728 size and 50 dp otherwise.
            if (AdConfig2.getInstance().bannerStyle == 0)
                bannerLayout.setLayoutParams(new ViewGroup.LayoutParams((int) (320 * AdSize.density), (int) (50 * AdSize.density)));
            else {
                if (AdSize.adSize == AdSize.Size.ADSIZE_UNIT_728) {
                    bannerLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, (int) (90 * AdSize.density)));
                } else {
                    bannerLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, (int) (50 * AdSize.density)));
                }
            }

            bannerController = new InneractiveAdViewUnitController();
            bannerController.setEventsListener(createEventListener());
            this.spot = InneractiveAdSpotManager.get().createSpot();
            spot.addUnitController(bannerController);
            spot.setRequestListener(createRequestListener());
        }

        Logger.log("InnerActiveBanner", "loadAd", this.adData.name, "banner", this.adData.page, "inneractive Banner loadAd start");
        try {
            if (this.spot == null || request == null) {
                Logger.log("InnerActiveBanner", "loadAd", this.adData.name, "banner", this.adData.page, "inneractive Banner loadAd error params empty");
                return;
            }
            spot.requestAd(request);
            // onAdStartLoad is reported only after requestAd returns without throwing.
            adListener.onAdStartLoad(this.adData);
        } catch (Exception e) {
            // Clearing loading lets a later loadAd get past the in-progress guard.
            loading = false;
            adListener.onAdError(this.adData, "destroy error!", e);
        }
    }

    private InneractiveAdSpot.RequestListener createRequestListener() {
        return new BannerRequestListener(this);
    }

    private InneractiveAdViewEventsListener createEventListener() {
        return new BannerEventsListener(this);
    }

    @Override
    public void destroy(Activity activity) {
        if (spot != null) {
            spot.destroy();
            // With the spot nulled, the next load made while an Activity exists rebuilds layout,
            // controller and spot, and responses from the old spot fail BannerRequestListener's
            // identity check.
            spot = null;
        }
        super.destroy(activity);
    }

    @Override
    public boolean isReady() {
        // Set only by BannerRequestListener when the current spot's request succeeds.
        return this.loaded;
    }

    @Override
    public View getBannerView() {
        bannerController.bindView(bannerLayout);
        return bannerLayout;
    }

    @Override
    public String getNetworkName() {
        return "inneractive";
    }
}
