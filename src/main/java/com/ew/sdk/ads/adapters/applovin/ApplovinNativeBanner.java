/*
 * Banner adapter filed under "alnative" rather than "applovin", held as one instance. loadAd runs
 * the base load and calls noFill straight after.
 */
package com.ew.sdk.ads.adapters.applovin;

import com.ew.sdk.ads.adapters.BannerAd;
import com.ew.sdk.ads.model.AdData;

/**
 * AppLovin banners ("alnative"): the AppLovin SDK is not in this build, so a load ends at once in
 * no fill.
 */
public final class ApplovinNativeBanner extends BannerAd {
    private static final ApplovinNativeBanner INSTANCE = new ApplovinNativeBanner();

    private ApplovinNativeBanner() {
    }

    public static ApplovinNativeBanner getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        // Comes after super.loadAd, so the base load steps run first.
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "alnative";
    }
}
