/* Stand-in for the ad-network SDK class of this name (ad services are not rebuilt): only the members that the project's com.facebook.ads.internal files call. */
package com.facebook.ads.internal.cache;

import android.content.Context;

/**
 * Keeps the last cache entry in preferences.
 */
public class ResponseCache {
    private final Context context;

    public ResponseCache(Context context) {
        this.context = context;
    }

    public void store(String entry) {
        context.getSharedPreferences("com.facebook.ads.internal.ResponseCache", Context.MODE_PRIVATE).edit().putString("entry", entry).apply();
    }
}
