/*
 * A single shared ironSource interstitial adapter whose loads always fail at once: loadAd lets the
 * base class handle the request, then reports no fill.
 */
package com.ew.sdk.ads.adapters.ironsource;

import com.ew.sdk.ads.adapters.InterstitialAd;
import com.ew.sdk.ads.model.AdData;

/**
 * ironSource interstitials ("ironsource"): the ironSource SDK is not in this build, so a load ends
 * at once in no fill.
 */
public final class IronSourceInterstitialAd extends InterstitialAd {
    /**
     * Built eagerly when the class loads. The private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static final IronSourceInterstitialAd INSTANCE = new IronSourceInterstitialAd();

    private IronSourceInterstitialAd() {
    }

    public static IronSourceInterstitialAd getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        // No fill is reported on every load, whatever adData holds.
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "ironsource";
    }
}
