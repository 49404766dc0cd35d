/* Stand-in for the ad-network SDK class of this name (ad services are not rebuilt): only the members that the project's com.facebook.ads.internal files call. */
package com.facebook.ads.internal.settings;

import android.content.Context;

/**
 * SDK-wide settings; the stand-in has none to read.
 */
public class GlobalConfig {
    public static void init(Context context) {
    }
}
