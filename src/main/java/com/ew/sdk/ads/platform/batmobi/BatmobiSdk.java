/*
 * Holds one call: init passes "batmobi" to AdPlatformConfig.start, which logs the id stored under
 * batmobiAppKey.
 */
package com.ew.sdk.ads.platform.batmobi;

import com.ew.sdk.ads.platform.AdPlatformConfig;

/**
 * Starts the batmobi network from the application (see AdPlatformConfig).
 */
public final class BatmobiSdk {

    private BatmobiSdk() {
    }

    public static void init() {
        AdPlatformConfig.start("batmobi");
    }
}
