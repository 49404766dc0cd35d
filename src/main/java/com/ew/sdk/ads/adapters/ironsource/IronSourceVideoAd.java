/*
 * A single shared ironSource rewarded-video adapter whose loads always fail at once: loadAd passes
 * the request to the base class, then reports no fill.
 */
package com.ew.sdk.ads.adapters.ironsource;

import com.ew.sdk.ads.adapters.VideoAd;
import com.ew.sdk.ads.model.AdData;

/**
 * ironSource rewarded videos ("ironsource"): the ironSource SDK is not in this build, so a load
 * ends at once in no fill.
 */
public final class IronSourceVideoAd extends VideoAd {
    /**
     * Created when the class loads. The private constructor makes getInstance the only access.
     */
    private static final IronSourceVideoAd INSTANCE = new IronSourceVideoAd();

    private IronSourceVideoAd() {
    }

    public static IronSourceVideoAd getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        // No fill is reported on every load, whatever adData holds.
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "ironsource";
    }
}
