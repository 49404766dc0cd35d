/*
 * Interstitial adapter for "appnext", held as a single instance. loadAd runs the base load and
 * then calls noFill at once, making no request of its own.
 */
package com.ew.sdk.ads.adapters.appnext;

import com.ew.sdk.ads.adapters.InterstitialAd;
import com.ew.sdk.ads.model.AdData;

/**
 * Appnext interstitials ("appnext"): the Appnext SDK is a stand-in here (stubs/) with no ads to
 * load, so a load ends at once in no fill.
 */
public final class AppnextInterstitialAd extends InterstitialAd {
    private static final AppnextInterstitialAd INSTANCE = new AppnextInterstitialAd();

    private AppnextInterstitialAd() {
    }

    public static AppnextInterstitialAd getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        noFill();
    }

    @Override
    public String getNetworkName() {
        // The Appnext interstitial, native and video adapters share this name; the Appnext native
        // banner and native interstitial use "annative".
        return "appnext";
    }
}
