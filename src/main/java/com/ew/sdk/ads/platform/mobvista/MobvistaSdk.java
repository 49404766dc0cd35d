/*
 * Holds one call: init passes "mobvista" to AdPlatformConfig.start, which logs the id stored under
 * mobvistaAppId.
 */
package com.ew.sdk.ads.platform.mobvista;

import com.ew.sdk.ads.platform.AdPlatformConfig;

/**
 * Starts the mobvista network from the application (see AdPlatformConfig).
 */
public final class MobvistaSdk {

    private MobvistaSdk() {
    }

    public static void init() {
        AdPlatformConfig.start("mobvista");
    }
}
