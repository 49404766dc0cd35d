/*
 * Single shared interstitial adapter named "adxmi": loadAd leaves the bookkeeping to the base and
 * then goes to no fill, so loaded stays false.
 */
package com.ew.sdk.ads.adapters.adxmi;

import com.ew.sdk.ads.adapters.InterstitialAd;
import com.ew.sdk.ads.model.AdData;

/**
 * Adxmi interstitials ("adxmi"): the Adxmi SDK is not in this build, so a load ends at once in no
 * fill.
 */
public final class AdxmiInterstitialAd extends InterstitialAd {
    private static final AdxmiInterstitialAd INSTANCE = new AdxmiInterstitialAd();

    private AdxmiInterstitialAd() {
    }

    public static AdxmiInterstitialAd getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        // Runs after super.loadAd, so the no-fill report and any retry use the stored adData.
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "adxmi";
    }
}
