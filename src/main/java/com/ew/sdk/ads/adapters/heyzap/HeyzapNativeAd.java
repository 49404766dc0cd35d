/*
 * Native-ad adapter under "heyzap", kept as a single instance. loadAd runs the base load and then
 * calls noFill, with no request made.
 */
package com.ew.sdk.ads.adapters.heyzap;

import com.ew.sdk.ads.adapters.NativeAd2;
import com.ew.sdk.ads.model.AdData;

/**
 * Heyzap native ads ("heyzap"): the Heyzap SDK is a stand-in here (stubs/) with no ads to load, so
 * a load ends at once in no fill.
 */
public final class HeyzapNativeAd extends NativeAd2 {
    private static final HeyzapNativeAd INSTANCE = new HeyzapNativeAd();

    private HeyzapNativeAd() {
    }

    public static HeyzapNativeAd getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        noFill();
    }

    @Override
    public String getNetworkName() {
        // The Heyzap banner and interstitial adapters share this name.
        return "heyzap";
    }
}
