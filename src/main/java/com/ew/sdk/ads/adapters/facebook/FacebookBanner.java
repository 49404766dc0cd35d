/*
 * Banner adapter under "facebook", held as a single instance. Each loadAd runs the base load and
 * then calls noFill, making no request.
 */
package com.ew.sdk.ads.adapters.facebook;

import com.ew.sdk.ads.adapters.BannerAd;
import com.ew.sdk.ads.model.AdData;

/**
 * Facebook Audience Network banners ("facebook"): the Facebook Audience Network SDK is a stand-in
 * here (stubs/) with no ads to load, so a load ends at once in no fill.
 */
public final class FacebookBanner extends BannerAd {
    private static final FacebookBanner INSTANCE = new FacebookBanner();

    private FacebookBanner() {
    }

    public static FacebookBanner getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        noFill();
    }

    @Override
    public String getNetworkName() {
        // The Facebook interstitial, native and video adapters share this name. The native banner
        // and native interstitial use "fbnative", and the bidding adapter uses "fbidding".
        return "facebook";
    }
}
