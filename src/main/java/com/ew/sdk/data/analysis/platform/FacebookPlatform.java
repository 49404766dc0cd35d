/*
 * Reports app activation on resume and deactivation on pause to Facebook app events. Both calls
 * are gated by the enabled flag and by the Facebook SDK having been initialized elsewhere.
 */
package com.ew.sdk.data.analysis.platform;

import android.content.Context;

import com.ew.sdk.common.Logger;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

/**
 * Facebook app events for the app's sessions, while enabled and once the Facebook SDK is set up.
 */
public final class FacebookPlatform {
    /**
     * Setting this to false stops both calls, even when Facebook is initialized.
     */
    public static boolean enabled = true;

    private FacebookPlatform() {
    }

    public static void onResume(Context context) {
        if (ready()) {
            AppEventsLogger.activateApp(context);
        }
    }

    public static void onPause(Context context) {
        if (ready()) {
            AppEventsLogger.deactivateApp(context);
        }
    }

    private static boolean ready() {
        // Logs only when enabled but uninitialized, so a disabled platform stays silent.
        if (enabled && !FacebookSdk.isInitialized()) {
            Logger.debug("Facebook SDK not initialized, no app events");
        }
        return enabled && FacebookSdk.isInitialized();
    }
}
