/*
 * A single shared Mobvista interstitial adapter whose loads always end in no fill right after the
 * base class sees the request.
 */
package com.ew.sdk.ads.adapters.mobvista;

import com.ew.sdk.ads.adapters.InterstitialAd;
import com.ew.sdk.ads.model.AdData;

/**
 * Mobvista interstitials ("mobvista"): the Mobvista SDK is not in this build, so a load ends at
 * once in no fill.
 */
public final class MobvistaInterstitialAd extends InterstitialAd {
    /**
     * Created when the class loads and reached only through getInstance.
     */
    private static final MobvistaInterstitialAd INSTANCE = new MobvistaInterstitialAd();

    private MobvistaInterstitialAd() {
    }

    public static MobvistaInterstitialAd getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        // This happens even when AdPlatformConfig has a stored mobvistaAppId, so that id never
        // makes this adapter load.
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "mobvista";
    }
}
