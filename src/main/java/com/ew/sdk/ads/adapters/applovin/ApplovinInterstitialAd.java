/*
 * Interstitial adapter for the "applovin" name, held as one shared instance. loadAd lets the base
 * class start the load and then ends it with noFill.
 */
package com.ew.sdk.ads.adapters.applovin;

import com.ew.sdk.ads.adapters.InterstitialAd;
import com.ew.sdk.ads.model.AdData;

/**
 * AppLovin interstitials ("applovin"): the AppLovin SDK is not in this build, so a load ends at
 * once in no fill.
 */
public final class ApplovinInterstitialAd extends InterstitialAd {
    /**
     * Built once when the class loads; the private constructor leaves getInstance as the only way
     * in.
     */
    private static final ApplovinInterstitialAd INSTANCE = new ApplovinInterstitialAd();

    private ApplovinInterstitialAd() {
    }

    public static ApplovinInterstitialAd getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "applovin";
    }
}
