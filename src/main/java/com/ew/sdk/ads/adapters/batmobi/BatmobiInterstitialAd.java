/*
 * Interstitial adapter under "batmobi", held as a single instance. Each loadAd runs the base load
 * and follows it straight away with noFill.
 */
package com.ew.sdk.ads.adapters.batmobi;

import com.ew.sdk.ads.adapters.InterstitialAd;
import com.ew.sdk.ads.model.AdData;

/**
 * Batmobi interstitials ("batmobi"): the Batmobi SDK is a stand-in here (stubs/) with no ads to
 * load, so a load ends at once in no fill.
 */
public final class BatmobiInterstitialAd extends InterstitialAd {
    private static final BatmobiInterstitialAd INSTANCE = new BatmobiInterstitialAd();

    private BatmobiInterstitialAd() {
    }

    public static BatmobiInterstitialAd getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        // Called after super.loadAd so the base load steps always come first.
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "batmobi";
    }
}
