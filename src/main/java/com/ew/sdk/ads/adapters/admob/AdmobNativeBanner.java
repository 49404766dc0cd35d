/*
 * Single shared banner adapter with the name "adnative", which AdmobManager and
 * AdmobNativeInterstitial also return; every load ends in no fill.
 */
package com.ew.sdk.ads.adapters.admob;

import com.ew.sdk.ads.adapters.BannerAd;
import com.ew.sdk.ads.model.AdData;

/**
 * AdMob banners ("adnative"): the AdMob SDK is a stand-in here (stubs/) with no ads to load, so a
 * load ends at once in no fill.
 */
public final class AdmobNativeBanner extends BannerAd {
    private static final AdmobNativeBanner INSTANCE = new AdmobNativeBanner();

    private AdmobNativeBanner() {
    }

    public static AdmobNativeBanner getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        // The posted no fill lets the base schedule retries with a growing delay.
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "adnative";
    }
}
