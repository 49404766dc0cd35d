/*
 * Holds one call: init passes "duapps" to AdPlatformConfig.start, which logs the value stored
 * under duInterstitialId.
 */
package com.ew.sdk.ads.platform.duapps;

import com.ew.sdk.ads.platform.AdPlatformConfig;

/**
 * Starts the duapps network from the application (see AdPlatformConfig).
 */
public final class DuappsSdk {

    private DuappsSdk() {
    }

    public static void init() {
        AdPlatformConfig.start("duapps");
    }
}
