/*
 * Banner adapter filed under "avonative", kept as a single instance. Each loadAd runs the base
 * load and then calls noFill with no request.
 */
package com.ew.sdk.ads.adapters.avocarrot;

import com.ew.sdk.ads.adapters.BannerAd;
import com.ew.sdk.ads.model.AdData;

/**
 * Avocarrot banners ("avonative"): the Avocarrot SDK is not in this build, so a load ends at once
 * in no fill.
 */
public final class AvocarrotNativeBanner extends BannerAd {
    private static final AvocarrotNativeBanner INSTANCE = new AvocarrotNativeBanner();

    private AvocarrotNativeBanner() {
    }

    public static AvocarrotNativeBanner getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        // Called after super.loadAd, so the base steps run before no fill is reported.
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "avonative";
    }
}
