/*
 * Banner adapter under "heyzap", held as one instance. loadAd runs the base load and then calls
 * noFill, and onBannerShown does nothing.
 */
package com.ew.sdk.ads.adapters.heyzap;

import com.ew.sdk.ads.adapters.BannerAd;
import com.ew.sdk.ads.model.AdData;

/**
 * Heyzap banners ("heyzap"): the Heyzap SDK is a stand-in here (stubs/) with no ads to load, so a
 * load ends at once in no fill.
 */
public final class HeyzapBannerAd extends BannerAd {
    /**
     * Made once at class load; the private constructor stops other copies.
     */
    private static final HeyzapBannerAd INSTANCE = new HeyzapBannerAd();

    private HeyzapBannerAd() {
    }

    public static HeyzapBannerAd getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "heyzap";
    }

    /** Told when the banner strip shows a banner (Heyzap counts its own; nothing to count here). */
    public void onBannerShown() {
    }
}
