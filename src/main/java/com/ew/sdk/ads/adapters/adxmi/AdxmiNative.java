/*
 * Single shared native adapter named "adxmi"; every load ends in no fill after the base records
 * it.
 */
package com.ew.sdk.ads.adapters.adxmi;

import com.ew.sdk.ads.adapters.NativeAd2;
import com.ew.sdk.ads.model.AdData;

/**
 * Adxmi native ads ("adxmi"): the Adxmi SDK is not in this build, so a load ends at once in no
 * fill.
 */
public final class AdxmiNative extends NativeAd2 {
    private static final AdxmiNative INSTANCE = new AdxmiNative();

    private AdxmiNative() {
    }

    public static AdxmiNative getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        // No fill is posted, so loadAd returns before onAdNoFound runs.
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "adxmi";
    }
}
