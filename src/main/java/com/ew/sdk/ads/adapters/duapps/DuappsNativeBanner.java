/*
 * Banner adapter filed under "dunative", kept as one instance. loadAd runs the base load and then
 * calls noFill, sending no request.
 */
package com.ew.sdk.ads.adapters.duapps;

import com.ew.sdk.ads.adapters.BannerAd;
import com.ew.sdk.ads.model.AdData;

/**
 * DU Apps banners ("dunative"): the DU Apps SDK is not in this build, so a load ends at once in no
 * fill.
 */
public final class DuappsNativeBanner extends BannerAd {
    private static final DuappsNativeBanner INSTANCE = new DuappsNativeBanner();

    private DuappsNativeBanner() {
    }

    public static DuappsNativeBanner getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        // Called after super.loadAd so the base steps run before no fill is reported.
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "dunative";
    }
}
