/*
 * Static-only starter: init passes the name "adcolony" to AdPlatformConfig.start, and the private
 * constructor prevents instances.
 */
package com.ew.sdk.ads.adapters.adcolony;

import com.ew.sdk.ads.platform.AdPlatformConfig;

/**
 * Starts the AdColony SDK; it is not in this build, so the start is only logged.
 */
public final class AdcolonyInitializer {

    private AdcolonyInitializer() {
    }

    public static void init() {
        AdPlatformConfig.start("adcolony");
    }
}
