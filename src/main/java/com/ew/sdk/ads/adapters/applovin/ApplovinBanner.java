/*
 * Banner adapter held as a single instance reached through getInstance. loadAd runs the base load
 * and then calls noFill, with no request made.
 */
package com.ew.sdk.ads.adapters.applovin;

import com.ew.sdk.ads.adapters.BannerAd;
import com.ew.sdk.ads.model.AdData;

/**
 * AppLovin banners ("applovin"): the AppLovin SDK is not in this build, so a load ends at once in
 * no fill.
 */
public final class ApplovinBanner extends BannerAd {
    private static final ApplovinBanner INSTANCE = new ApplovinBanner();

    private ApplovinBanner() {
    }

    public static ApplovinBanner getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        noFill();
    }

    @Override
    public String getNetworkName() {
        // The AppLovin interstitial, native and video adapters use this same name, unlike the
        // "alnative" ones.
        return "applovin";
    }
}
