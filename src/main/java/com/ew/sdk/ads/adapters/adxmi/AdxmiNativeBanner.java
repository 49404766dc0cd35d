/*
 * Single shared banner adapter named "axnative", unlike the "adxmi" name of its sibling adapters;
 * each load ends in no fill, leaving getBannerView null.
 */
package com.ew.sdk.ads.adapters.adxmi;

import com.ew.sdk.ads.adapters.BannerAd;
import com.ew.sdk.ads.model.AdData;

/**
 * Adxmi banners ("axnative"): the Adxmi SDK is not in this build, so a load ends at once in no
 * fill.
 */
public final class AdxmiNativeBanner extends BannerAd {
    private static final AdxmiNativeBanner INSTANCE = new AdxmiNativeBanner();

    private AdxmiNativeBanner() {
    }

    public static AdxmiNativeBanner getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        // Posted after super.loadAd, so the report carries the stored adData.
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "axnative";
    }
}
