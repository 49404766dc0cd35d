/*
 * Single shared video adapter named "admob"; each load stores the AdData and ends in no fill, so
 * no video is ever loaded.
 */
package com.ew.sdk.ads.adapters.admob;

import com.ew.sdk.ads.adapters.VideoAd;
import com.ew.sdk.ads.model.AdData;

/**
 * AdMob rewarded videos ("admob"): the AdMob SDK is a stand-in here (stubs/) with no ads to load,
 * so a load ends at once in no fill.
 */
public final class AdmobVideoAd extends VideoAd {
    private static final AdmobVideoAd INSTANCE = new AdmobVideoAd();

    private AdmobVideoAd() {
    }

    public static AdmobVideoAd getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        // The posted no fill runs onLoadFailed, which may queue a retry.
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "admob";
    }
}
