/*
 * Holds a flag and an init that only logs it; nothing in this class calls GameAnalytics.
 */
package com.ew.sdk.data.analysis.platform;

import android.app.Activity;

import com.ew.sdk.common.Logger;

/**
 * GameAnalytics: no package serves its SDK to this build, so AnalysisManager's probe finds it
 * absent and this is never started; init only logs.
 */
public final class GameAnalyticsPlatform {
    /**
     * Read only by init's log line.
     */
    public static boolean enabled;

    private GameAnalyticsPlatform() {
    }

    public static void init(Activity activity) {
        Logger.debug("GameAnalytics not in this build (debug=" + enabled + ")");
    }
}
