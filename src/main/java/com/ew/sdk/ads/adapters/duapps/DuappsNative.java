/*
 * Native-ad adapter under "duapps", held as one instance. Each loadAd runs the base load and then
 * calls noFill at once.
 */
package com.ew.sdk.ads.adapters.duapps;

import com.ew.sdk.ads.adapters.NativeAd2;
import com.ew.sdk.ads.model.AdData;

/**
 * DU Apps native ads ("duapps"): the DU Apps SDK is not in this build, so a load ends at once in
 * no fill.
 */
public final class DuappsNative extends NativeAd2 {
    /**
     * Made once at class load; callers reach it only through getInstance.
     */
    private static final DuappsNative INSTANCE = new DuappsNative();

    private DuappsNative() {
    }

    public static DuappsNative getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "duapps";
    }
}
