/*
 * Starts Adjust from manifest keys and forwards activity lifecycle calls and events to Adjust's
 * static API. Only init reads configuration; the other methods pass straight through to Adjust.
 */
package com.ew.sdk.data.analysis.platform;

import android.app.Application;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.ew.sdk.common.ConfigManager;
import com.ew.sdk.common.Logger;

/**
 * The SDK's Adjust calls; Adjust starts only when the manifest gives ADJUST_APPTOKEN.
 */
public final class AdjustPlatform {

    private AdjustPlatform() {
    }

    public static void init(Application app) {
        String token = ConfigManager.getString("ADJUST_APPTOKEN");
        if (TextUtils.isEmpty(token)) {
            Logger.debug("Adjust - no ADJUST_APPTOKEN, not started by the SDK");
            return;
        }
        String environment = ConfigManager.getString("ADJUST_ENVIRONMENT");
        // Any other value falls back to production, including a missing or misspelled one, so only
        // the exact sandbox constant selects the sandbox.
        if (!AdjustConfig.ENVIRONMENT_SANDBOX.equals(environment)) {
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        }
        Adjust.onCreate(new AdjustConfig(app, token, environment));
    }

    public static void onResume() {
        Adjust.onResume();
    }

    public static void onPause() {
        Adjust.onPause();
    }

    /**
     * Builds a bare event from the token alone; use trackAdjustEvent for an event that already has
     * revenue or parameters set.
     */
    public static void trackEvent(String token) {
        trackAdjustEvent(new AdjustEvent(token));
    }

    public static void trackAdjustEvent(AdjustEvent event) {
        Adjust.trackEvent(event);
    }
}
