/*
 * Interstitial adapter filed under "avonative", the same name as AvocarrotNativeBanner. It is one
 * shared instance whose loadAd runs the base load and then calls noFill.
 */
package com.ew.sdk.ads.adapters.avocarrot;

import com.ew.sdk.ads.adapters.InterstitialAd;
import com.ew.sdk.ads.model.AdData;

/**
 * Avocarrot interstitials ("avonative"): the Avocarrot SDK is not in this build, so a load ends at
 * once in no fill.
 */
public final class AvocarrotNativeInterstitial extends InterstitialAd {
    /**
     * Built once at class load; getInstance is the only way to reach it.
     */
    private static final AvocarrotNativeInterstitial INSTANCE = new AvocarrotNativeInterstitial();

    private AvocarrotNativeInterstitial() {
    }

    public static AvocarrotNativeInterstitial getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "avonative";
    }
}
