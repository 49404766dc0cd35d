/*
 * One static step: init passes the name "applovin" to AdPlatformConfig.start. The private
 * constructor stops the class from being instantiated.
 */
package com.ew.sdk.ads.adapters.applovin;

import com.ew.sdk.ads.platform.AdPlatformConfig;
import com.ew.sdk.plugin.BaseApplication;

/**
 * Starts the AppLovin SDK; it is not in this build, so the start is only logged.
 */
public final class ApplovinInitializer {

    private ApplovinInitializer() {
    }

    public static void init(BaseApplication application) {
        AdPlatformConfig.start("applovin");
    }
}
