/*
 * Rewarded-video adapter under "appnext", kept as one instance. Each loadAd runs the base load and
 * then calls noFill, making no request.
 */
package com.ew.sdk.ads.adapters.appnext;

import com.ew.sdk.ads.adapters.VideoAd;
import com.ew.sdk.ads.model.AdData;

/**
 * Appnext rewarded videos ("appnext"): the Appnext SDK is a stand-in here (stubs/) with no ads to
 * load, so a load ends at once in no fill.
 */
public final class AppnextVideoAd extends VideoAd {
    /**
     * Single instance made at class load; the private constructor blocks any other copy.
     */
    private static final AppnextVideoAd INSTANCE = new AppnextVideoAd();

    private AppnextVideoAd() {
    }

    public static AppnextVideoAd getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "appnext";
    }
}
