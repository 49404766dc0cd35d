/*
 * Rewarded-video adapter under "applovin", held as one instance. loadAd runs the base load and
 * then calls noFill, with no request to any network.
 */
package com.ew.sdk.ads.adapters.applovin;

import com.ew.sdk.ads.adapters.VideoAd;
import com.ew.sdk.ads.model.AdData;

/**
 * AppLovin rewarded videos ("applovin"): the AppLovin SDK is not in this build, so a load ends at
 * once in no fill.
 */
public final class ApplovinVideoAd extends VideoAd {
    private static final ApplovinVideoAd INSTANCE = new ApplovinVideoAd();

    private ApplovinVideoAd() {
    }

    public static ApplovinVideoAd getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        // Order matters: the base load runs before no fill is reported.
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "applovin";
    }
}
