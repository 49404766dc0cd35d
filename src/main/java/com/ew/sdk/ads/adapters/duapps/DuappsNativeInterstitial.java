/*
 * Interstitial adapter filed under "dunative", like DuappsNativeBanner. It is a single instance
 * whose loadAd runs the base load and then calls noFill at once.
 */
package com.ew.sdk.ads.adapters.duapps;

import com.ew.sdk.ads.adapters.InterstitialAd;
import com.ew.sdk.ads.model.AdData;

/**
 * DU Apps interstitials ("dunative"): the DU Apps SDK is not in this build, so a load ends at once
 * in no fill.
 */
public final class DuappsNativeInterstitial extends InterstitialAd {
    /**
     * Built once at class load; the private constructor keeps it the only copy.
     */
    private static final DuappsNativeInterstitial INSTANCE = new DuappsNativeInterstitial();

    private DuappsNativeInterstitial() {
    }

    public static DuappsNativeInterstitial getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "dunative";
    }
}
