/*
 * Single shared interstitial adapter named "adnative"; the base records the AdData and the load
 * ends at once in no fill, so it never becomes ready.
 */
package com.ew.sdk.ads.adapters.admob;

import com.ew.sdk.ads.adapters.InterstitialAd;
import com.ew.sdk.ads.model.AdData;

/**
 * AdMob interstitials ("adnative"): the AdMob SDK is a stand-in here (stubs/) with no ads to load,
 * so a load ends at once in no fill.
 */
public final class AdmobNativeInterstitial extends InterstitialAd {
    private static final AdmobNativeInterstitial INSTANCE = new AdmobNativeInterstitial();

    private AdmobNativeInterstitial() {
    }

    public static AdmobNativeInterstitial getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        // Goes after super.loadAd; given a null AdData, it reports the one kept from before.
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "adnative";
    }
}
