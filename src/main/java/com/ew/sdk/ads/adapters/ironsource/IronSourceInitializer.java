/*
 * Lifecycle and app-key hooks for the ironSource network. A resume hands the name "ironsource" to
 * AdPlatformConfig.start. ironsource has no prefs key there, so the app id in that log line is
 * null. The app key passed to reportAdId is only written to the log.
 */
package com.ew.sdk.ads.adapters.ironsource;

import android.app.Activity;

import com.ew.sdk.ads.platform.AdPlatformConfig;
import com.ew.sdk.common.Logger;

/**
 * Starts the ironSource SDK and passes it the activity lifecycle; the SDK is not in this build,
 * so the start is only logged.
 */
public final class IronSourceInitializer {

    private IronSourceInitializer() {
    }

    /**
     * This runs on every resume, so the start log line repeats each time the activity comes back
     * to the front.
     */
    public static void onResume(Activity activity) {
        AdPlatformConfig.start("ironsource");
    }

    public static void onPause(Activity activity) {
    }

    /** The app key the strategy gives for ironSource. */
    public static void reportAdId(String adId) {
        Logger.log("IronSourceInitializer", "reportAdId", "ironsource", null, null, "app key " + adId);
    }
}
