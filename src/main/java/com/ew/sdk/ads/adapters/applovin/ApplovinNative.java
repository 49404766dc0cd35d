/*
 * Native-ad adapter kept as a single instance. Each loadAd runs the base load and then calls
 * noFill at once, without making any network request.
 */
package com.ew.sdk.ads.adapters.applovin;

import com.ew.sdk.ads.adapters.NativeAd2;
import com.ew.sdk.ads.model.AdData;

/**
 * AppLovin native ads ("applovin"): the AppLovin SDK is not in this build, so a load ends at once
 * in no fill.
 */
public final class ApplovinNative extends NativeAd2 {
    private static final ApplovinNative INSTANCE = new ApplovinNative();

    private ApplovinNative() {
    }

    public static ApplovinNative getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        noFill();
    }

    @Override
    public String getNetworkName() {
        // The AppLovin banner, interstitial and video adapters share this name.
        return "applovin";
    }
}
