/* Stand-in for the ad-network SDK class of this name (ad services are not rebuilt): only the members that the project's com.facebook.ads.internal files call. */
package com.facebook.ads.internal.adloader;

import android.content.Context;

/**
 * Keeps the last token in preferences.
 */
public class TokenStore {
    private final Context context;

    public TokenStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public void save(String token) {
        context.getSharedPreferences("com.facebook.ads.internal.TokenStore", Context.MODE_PRIVATE).edit().putString("token", token).apply();
    }
}
