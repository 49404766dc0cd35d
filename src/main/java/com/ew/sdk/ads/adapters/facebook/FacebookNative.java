/*
 * Native-ad adapter under "facebook", one shared instance. loadAd runs the base load and then
 * calls noFill. getNativeAd always returns null, so code that renders the ad itself must check for
 * null before using it.
 */
package com.ew.sdk.ads.adapters.facebook;

import com.ew.sdk.ads.adapters.NativeAd2;
import com.ew.sdk.ads.model.AdData;
import com.facebook.ads.NativeAd;

/**
 * Facebook Audience Network native ads ("facebook"): the Facebook Audience Network SDK is a stand-
 * in here (stubs/) with no ads to load, so a load ends at once in no fill.
 */
public final class FacebookNative extends NativeAd2 {
    /**
     * Single instance built at class load; getInstance is the only way to reach it.
     */
    private static final FacebookNative INSTANCE = new FacebookNative();

    private FacebookNative() {
    }

    public static FacebookNative getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "facebook";
    }

    /** The loaded native ad for custom rendering (none: no Facebook ad loads in this build). */
    public NativeAd getNativeAd() {
        return null;
    }
}
