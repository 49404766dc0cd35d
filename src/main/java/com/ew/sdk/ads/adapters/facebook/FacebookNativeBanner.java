/*
 * Banner adapter filed under "fbnative", held as one instance. Each loadAd runs the base load and
 * then calls noFill at once, with no request.
 */
package com.ew.sdk.ads.adapters.facebook;

import com.ew.sdk.ads.adapters.BannerAd;
import com.ew.sdk.ads.model.AdData;

/**
 * Facebook Audience Network banners ("fbnative"): the Facebook Audience Network SDK is a stand-in
 * here (stubs/) with no ads to load, so a load ends at once in no fill.
 */
public final class FacebookNativeBanner extends BannerAd {
    private static final FacebookNativeBanner INSTANCE = new FacebookNativeBanner();

    private FacebookNativeBanner() {
    }

    public static FacebookNativeBanner getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        // Runs after super.loadAd so the base load steps always come first.
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "fbnative";
    }
}
