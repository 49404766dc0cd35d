/*
 * Interstitial adapter under "heyzap", one shared instance. Each loadAd runs the base load and
 * then calls noFill straight away.
 */
package com.ew.sdk.ads.adapters.heyzap;

import com.ew.sdk.ads.adapters.InterstitialAd;
import com.ew.sdk.ads.model.AdData;

/**
 * Heyzap interstitials ("heyzap"): the Heyzap SDK is a stand-in here (stubs/) with no ads to load,
 * so a load ends at once in no fill.
 */
public final class HeyzapInterstitialAd extends InterstitialAd {
    private static final HeyzapInterstitialAd INSTANCE = new HeyzapInterstitialAd();

    private HeyzapInterstitialAd() {
    }

    public static HeyzapInterstitialAd getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        // Called after super.loadAd so the base load steps always run first.
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "heyzap";
    }
}
