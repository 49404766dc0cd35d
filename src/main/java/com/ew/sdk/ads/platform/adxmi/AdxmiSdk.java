/*
 * Holds one call: init passes "adxmi" to AdPlatformConfig.start, which logs the id stored under
 * adxmiAppID.
 */
package com.ew.sdk.ads.platform.adxmi;

import com.ew.sdk.ads.platform.AdPlatformConfig;

/**
 * Starts the adxmi network from the application (see AdPlatformConfig).
 */
public final class AdxmiSdk {

    private AdxmiSdk() {
    }

    public static void init() {
        AdPlatformConfig.start("adxmi");
    }
}
