/*
 * Rewarded-video adapter held as one shared instance. Each loadAd runs the base load and then
 * calls noFill straight away, under the network name "adxmi".
 */
package com.ew.sdk.ads.adapters.adxmi;

import com.ew.sdk.ads.adapters.VideoAd;
import com.ew.sdk.ads.model.AdData;

/**
 * Adxmi rewarded videos ("adxmi"): the Adxmi SDK is not in this build, so a load ends at once in
 * no fill.
 */
public final class AdxmiVideoAd extends VideoAd {
    private static final AdxmiVideoAd INSTANCE = new AdxmiVideoAd();

    private AdxmiVideoAd() {
    }

    public static AdxmiVideoAd getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        // Called after super.loadAd so the base load steps come first.
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "adxmi";
    }
}
