/*
 * Rewarded-video adapter under "facebook", held as a single instance. Each loadAd runs the base
 * load and follows it at once with noFill.
 */
package com.ew.sdk.ads.adapters.facebook;

import com.ew.sdk.ads.adapters.VideoAd;
import com.ew.sdk.ads.model.AdData;

/**
 * Facebook Audience Network rewarded videos ("facebook"): the Facebook Audience Network SDK is a
 * stand-in here (stubs/) with no ads to load, so a load ends at once in no fill.
 */
public final class FacebookVideoAd extends VideoAd {
    private static final FacebookVideoAd INSTANCE = new FacebookVideoAd();

    private FacebookVideoAd() {
    }

    public static FacebookVideoAd getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        // Called after super.loadAd so the base steps run before no fill is reported.
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "facebook";
    }
}
