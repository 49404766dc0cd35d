/*
 * Interstitial adapter held as one shared instance. Each loadAd runs the base load and then calls
 * noFill at once, under the network name "axnative".
 */
package com.ew.sdk.ads.adapters.adxmi;

import com.ew.sdk.ads.adapters.InterstitialAd;
import com.ew.sdk.ads.model.AdData;

/**
 * Adxmi interstitials ("axnative"): the Adxmi SDK is not in this build, so a load ends at once in
 * no fill.
 */
public final class AdxmiNativeInterstitial extends InterstitialAd {
    /**
     * Built once when the class loads. The private constructor leaves getInstance as the only way
     * in.
     */
    private static final AdxmiNativeInterstitial INSTANCE = new AdxmiNativeInterstitial();

    private AdxmiNativeInterstitial() {
    }

    public static AdxmiNativeInterstitial getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "axnative";
    }
}
