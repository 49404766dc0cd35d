/*
 * Holds one call: init passes "heyzap" to AdPlatformConfig.start, which has no prefs key for that
 * name and logs null.
 */
package com.ew.sdk.ads.platform.heyzap;

import com.ew.sdk.ads.platform.AdPlatformConfig;

/**
 * Starts the heyzap network from the application (see AdPlatformConfig).
 */
public final class HeyzapSdk {

    private HeyzapSdk() {
    }

    public static void init() {
        AdPlatformConfig.start("heyzap");
    }
}
