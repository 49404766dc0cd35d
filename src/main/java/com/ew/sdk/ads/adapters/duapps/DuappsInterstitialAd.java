/*
 * Interstitial adapter under "duapps", one shared instance. loadAd runs the base load and calls
 * noFill straight after, with no request made.
 */
package com.ew.sdk.ads.adapters.duapps;

import com.ew.sdk.ads.adapters.InterstitialAd;
import com.ew.sdk.ads.model.AdData;

/**
 * DU Apps interstitials ("duapps"): the DU Apps SDK is not in this build, so a load ends at once
 * in no fill.
 */
public final class DuappsInterstitialAd extends InterstitialAd {
    private static final DuappsInterstitialAd INSTANCE = new DuappsInterstitialAd();

    private DuappsInterstitialAd() {
    }

    public static DuappsInterstitialAd getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        noFill();
    }

    @Override
    public String getNetworkName() {
        // The DU Apps native and video adapters share this name; the native banner and native
        // interstitial use "dunative".
        return "duapps";
    }
}
