/*
 * Rewarded-video adapter under "duapps", held as one instance. loadAd runs the base load and
 * follows it with noFill.
 */
package com.ew.sdk.ads.adapters.duapps;

import com.ew.sdk.ads.adapters.VideoAd;
import com.ew.sdk.ads.model.AdData;

/**
 * DU Apps rewarded videos ("duapps"): the DU Apps SDK is not in this build, so a load ends at once
 * in no fill.
 */
public final class DuappsVideoAd extends VideoAd {
    private static final DuappsVideoAd INSTANCE = new DuappsVideoAd();

    private DuappsVideoAd() {
    }

    public static DuappsVideoAd getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        // Order matters: the base load comes first, then the no-fill report.
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "duapps";
    }
}
