// Stand-in for the Fyber/Inneractive Marketplace SDK (com.fyber.inneractive.sdk.external), an ad
// network that is not rebuilt. Initialisation succeeds; every ad request ends in
// the spot's onInneractiveFailedAdRequest with NO_FILL, and no spot is ever ready.
package com.fyber.inneractive.sdk.external;

import android.content.Context;

public final class InneractiveAdManager {
    private static volatile boolean initialized;

    private InneractiveAdManager() { }

    public static void initialize(Context context, String appId) {
        // The app id is ignored here; the real SDK starts with it.
        initialized = true;
    }

    public static boolean wasInitialized() {
        return initialized;
    }

    public static void setLogLevel(int level) {
    }
}
