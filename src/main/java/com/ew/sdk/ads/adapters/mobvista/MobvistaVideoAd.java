/*
 * A single shared Mobvista rewarded-video adapter. Every load passes through the base class and
 * then ends in no fill.
 */
package com.ew.sdk.ads.adapters.mobvista;

import com.ew.sdk.ads.adapters.VideoAd;
import com.ew.sdk.ads.model.AdData;

/**
 * Mobvista rewarded videos ("mobvista"): the Mobvista SDK is not in this build, so a load ends at
 * once in no fill.
 */
public final class MobvistaVideoAd extends VideoAd {
    /**
     * Created when the class loads and reached only through getInstance.
     */
    private static final MobvistaVideoAd INSTANCE = new MobvistaVideoAd();

    private MobvistaVideoAd() {
    }

    public static MobvistaVideoAd getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        // This runs even with a stored mobvistaAppId, so no setting makes a load succeed.
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "mobvista";
    }
}
