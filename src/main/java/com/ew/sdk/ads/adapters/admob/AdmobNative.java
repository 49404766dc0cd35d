/*
 * Single shared native adapter named "admob"; loads are recorded by the base and end at once in no
 * fill, leaving nothing to show.
 */
package com.ew.sdk.ads.adapters.admob;

import com.ew.sdk.ads.adapters.NativeAd2;
import com.ew.sdk.ads.model.AdData;

/**
 * AdMob native ads ("admob"): the AdMob SDK is a stand-in here (stubs/) with no ads to load, so a
 * load ends at once in no fill.
 */
public final class AdmobNative extends NativeAd2 {
    private static final AdmobNative INSTANCE = new AdmobNative();

    private AdmobNative() {
    }

    public static AdmobNative getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        // Runs after super.loadAd, so the report names the AdData just given.
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "admob";
    }
}
