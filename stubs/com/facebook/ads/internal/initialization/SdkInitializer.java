/* Stand-in for the ad-network SDK class of this name (ad services are not rebuilt): only the members that the project's com.facebook.ads.internal files call. */
package com.facebook.ads.internal.initialization;

import android.content.Context;

import com.facebook.ads.internal.adloader.TokenStore;

public class SdkInitializer {
    public static TokenStore tokenStore;

    public static synchronized void initialize(Context context) {
        if (tokenStore == null) {
            tokenStore = new TokenStore(context);
        }
    }
}
