/*
 * Single shared adapter for "adcolony" banners; each load is turned straight into no fill, so
 * getBannerView stays null.
 */
package com.ew.sdk.ads.adapters.adcolony;

import com.ew.sdk.ads.adapters.BannerAd;
import com.ew.sdk.ads.model.AdData;

/**
 * AdColony banners ("adcolony"): the AdColony SDK is not in this build, so a load ends at once in
 * no fill.
 */
public final class AdcolonyBannerAd extends BannerAd {
    private static final AdcolonyBannerAd INSTANCE = new AdcolonyBannerAd();

    private AdcolonyBannerAd() {
    }

    public static AdcolonyBannerAd getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        // Called after super.loadAd, so adData is already stored when the posted no-fill report
        // reads it.
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "adcolony";
    }
}
