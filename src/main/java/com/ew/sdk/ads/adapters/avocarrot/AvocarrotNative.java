/*
 * Native-ad adapter under "avocarrot", held as one instance. loadAd runs the base load and calls
 * noFill straight after it.
 */
package com.ew.sdk.ads.adapters.avocarrot;

import com.ew.sdk.ads.adapters.NativeAd2;
import com.ew.sdk.ads.model.AdData;

/**
 * Avocarrot native ads ("avocarrot"): the Avocarrot SDK is not in this build, so a load ends at
 * once in no fill.
 */
public final class AvocarrotNative extends NativeAd2 {
    private static final AvocarrotNative INSTANCE = new AvocarrotNative();

    private AvocarrotNative() {
    }

    public static AvocarrotNative getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        noFill();
    }

    @Override
    public String getNetworkName() {
        // The Avocarrot banner and interstitial adapters use "avonative" instead.
        return "avocarrot";
    }
}
