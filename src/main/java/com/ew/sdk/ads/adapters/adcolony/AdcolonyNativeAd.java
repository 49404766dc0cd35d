/*
 * Single shared "adcolony" native adapter; loads go through the base and then to no fill, so show
 * only places an empty view.
 */
package com.ew.sdk.ads.adapters.adcolony;

import com.ew.sdk.ads.adapters.NativeAd2;
import com.ew.sdk.ads.model.AdData;

/**
 * AdColony native ads ("adcolony"): the AdColony SDK is not in this build, so a load ends at once
 * in no fill.
 */
public final class AdcolonyNativeAd extends NativeAd2 {
    private static final AdcolonyNativeAd INSTANCE = new AdcolonyNativeAd();

    private AdcolonyNativeAd() {
    }

    public static AdcolonyNativeAd getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        // Each call posts one no-fill report and one retry decision on the main handler.
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "adcolony";
    }
}
