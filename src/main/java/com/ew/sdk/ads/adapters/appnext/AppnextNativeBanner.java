/*
 * Banner adapter filed under "annative", held as one instance. loadAd runs the base load and then
 * calls noFill without any request.
 */
package com.ew.sdk.ads.adapters.appnext;

import com.ew.sdk.ads.adapters.BannerAd;
import com.ew.sdk.ads.model.AdData;

/**
 * Appnext banners ("annative"): the Appnext SDK is a stand-in here (stubs/) with no ads to load,
 * so a load ends at once in no fill.
 */
public final class AppnextNativeBanner extends BannerAd {
    private static final AppnextNativeBanner INSTANCE = new AppnextNativeBanner();

    private AppnextNativeBanner() {
    }

    public static AppnextNativeBanner getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        noFill();
    }

    @Override
    public String getNetworkName() {
        // Not "appnext": the native banner and native interstitial share this separate name.
        return "annative";
    }
}
