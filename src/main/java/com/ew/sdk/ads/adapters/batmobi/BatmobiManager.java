/*
 * Native-ad adapter under "batmobi", held as one instance. loadAd runs the base load and then
 * calls noFill. getNativeAd always returns null, so any caller that renders the ad itself must
 * handle null.
 */
package com.ew.sdk.ads.adapters.batmobi;

import com.ew.sdk.ads.adapters.NativeAd2;
import com.ew.sdk.ads.model.AdData;
import com.mnt.Ad;

/**
 * Batmobi native ads ("batmobi"): the Batmobi SDK is a stand-in here (stubs/) with no ads to load,
 * so a load ends at once in no fill.
 */
public final class BatmobiManager extends NativeAd2 {
    /**
     * Single instance made at class load; the private constructor blocks other copies.
     */
    private static final BatmobiManager INSTANCE = new BatmobiManager();

    private BatmobiManager() {
    }

    public static BatmobiManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "batmobi";
    }

    /** The loaded native ad for custom rendering (none: no Batmobi ad loads in this build). */
    public Ad getNativeAd() {
        return null;
    }
}
