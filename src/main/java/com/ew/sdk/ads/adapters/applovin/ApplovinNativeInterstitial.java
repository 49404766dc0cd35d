/*
 * Interstitial adapter filed under "alnative", the same name as ApplovinNativeBanner. It is one
 * shared instance, and each loadAd runs the base load and then calls noFill.
 */
package com.ew.sdk.ads.adapters.applovin;

import com.ew.sdk.ads.adapters.InterstitialAd;
import com.ew.sdk.ads.model.AdData;

/**
 * AppLovin interstitials ("alnative"): the AppLovin SDK is not in this build, so a load ends at
 * once in no fill.
 */
public final class ApplovinNativeInterstitial extends InterstitialAd {
    /**
     * Single instance made at class load; the private constructor stops other copies.
     */
    private static final ApplovinNativeInterstitial INSTANCE = new ApplovinNativeInterstitial();

    private ApplovinNativeInterstitial() {
    }

    public static ApplovinNativeInterstitial getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "alnative";
    }
}
