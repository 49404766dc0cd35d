/*
 * Single shared adapter for "adcolony" interstitials; since every load ends in no fill, loaded
 * stays false and isReadyFor never reports an ad.
 */
package com.ew.sdk.ads.adapters.adcolony;

import com.ew.sdk.ads.adapters.InterstitialAd;
import com.ew.sdk.ads.model.AdData;

/**
 * AdColony interstitials ("adcolony"): the AdColony SDK is not in this build, so a load ends at
 * once in no fill.
 */
public final class AdcolonyInterstitialAd extends InterstitialAd {
    private static final AdcolonyInterstitialAd INSTANCE = new AdcolonyInterstitialAd();

    private AdcolonyInterstitialAd() {
    }

    public static AdcolonyInterstitialAd getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        // Comes after super.loadAd, so the posted report carries the new adData and the retry
        // reuses it.
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "adcolony";
    }
}
