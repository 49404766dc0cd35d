/*
 * Banner adapter under "batmobi", held as one instance. loadAd runs the base load and then calls
 * noFill at once, sending no request.
 */
package com.ew.sdk.ads.adapters.batmobi;

import com.ew.sdk.ads.adapters.BannerAd;
import com.ew.sdk.ads.model.AdData;

/**
 * Batmobi banners ("batmobi"): the Batmobi SDK is a stand-in here (stubs/) with no ads to load, so
 * a load ends at once in no fill.
 */
public final class BatmobiBannerAd extends BannerAd {
    private static final BatmobiBannerAd INSTANCE = new BatmobiBannerAd();

    private BatmobiBannerAd() {
    }

    public static BatmobiBannerAd getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        noFill();
    }

    @Override
    public String getNetworkName() {
        // The Batmobi banner, interstitial and native adapters share this name.
        return "batmobi";
    }
}
