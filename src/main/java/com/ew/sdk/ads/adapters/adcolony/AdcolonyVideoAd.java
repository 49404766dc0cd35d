/*
 * Single shared "adcolony" video adapter: loadAd records the AdData, then no fill ends the load,
 * so requests to play find nothing loaded.
 */
package com.ew.sdk.ads.adapters.adcolony;

import com.ew.sdk.ads.adapters.VideoAd;
import com.ew.sdk.ads.model.AdData;

/**
 * AdColony rewarded videos ("adcolony"): the AdColony SDK is not in this build, so a load ends at
 * once in no fill.
 */
public final class AdcolonyVideoAd extends VideoAd {
    private static final AdcolonyVideoAd INSTANCE = new AdcolonyVideoAd();

    private AdcolonyVideoAd() {
    }

    public static AdcolonyVideoAd getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        // Runs after super.loadAd, so the failure path sees the stored adData and can schedule a
        // retry.
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "adcolony";
    }
}
