/*
 * Interstitial adapter under "facebook", kept as one instance. loadAd runs the base load and calls
 * noFill straight after, so no ad is ever loaded through it.
 */
package com.ew.sdk.ads.adapters.facebook;

import com.ew.sdk.ads.adapters.InterstitialAd;
import com.ew.sdk.ads.model.AdData;

/**
 * Facebook Audience Network interstitials ("facebook"): the Facebook Audience Network SDK is a
 * stand-in here (stubs/) with no ads to load, so a load ends at once in no fill.
 */
public final class FacebookInterstitialAd extends InterstitialAd {
    /**
     * Made once at class load. The private constructor blocks other copies, so every caller shares
     * the same fields.
     */
    private static final FacebookInterstitialAd INSTANCE = new FacebookInterstitialAd();

    private FacebookInterstitialAd() {
    }

    public static FacebookInterstitialAd getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "facebook";
    }
}
