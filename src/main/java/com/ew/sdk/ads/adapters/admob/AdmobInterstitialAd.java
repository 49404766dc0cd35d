/*
 * Single shared interstitial adapter under the "admob" name; every load goes straight to no fill,
 * so it is never ready.
 */
package com.ew.sdk.ads.adapters.admob;

import com.ew.sdk.ads.adapters.InterstitialAd;
import com.ew.sdk.ads.model.AdData;

/**
 * AdMob interstitials ("admob"): the AdMob SDK is a stand-in here (stubs/) with no ads to load, so
 * a load ends at once in no fill.
 */
public final class AdmobInterstitialAd extends InterstitialAd {
    private static final AdmobInterstitialAd INSTANCE = new AdmobInterstitialAd();

    private AdmobInterstitialAd() {
    }

    public static AdmobInterstitialAd getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        // Order matters: super.loadAd stores adData and resets retries only for a non-null AdData,
        // and noFill then reports that entry.
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "admob";
    }
}
