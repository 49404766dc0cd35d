/*
 * Native-ad adapter for "appnext", one shared instance reached through getInstance. Each loadAd
 * runs the base load and follows it straight away with noFill.
 */
package com.ew.sdk.ads.adapters.appnext;

import com.ew.sdk.ads.adapters.NativeAd2;
import com.ew.sdk.ads.model.AdData;

/**
 * Appnext native ads ("appnext"): the Appnext SDK is a stand-in here (stubs/) with no ads to load,
 * so a load ends at once in no fill.
 */
public final class AppnextNative extends NativeAd2 {
    /**
     * Made once when the class loads; callers reach it only through getInstance.
     */
    private static final AppnextNative INSTANCE = new AppnextNative();

    private AppnextNative() {
    }

    public static AppnextNative getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "appnext";
    }
}
