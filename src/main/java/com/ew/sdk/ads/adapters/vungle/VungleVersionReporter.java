/*
 * Passes the linked Vungle SDK version and an expected version string to the shared version check.
 */
package com.ew.sdk.ads.adapters.vungle;

import com.ew.sdk.ads.adapters.AdAdapter;
import com.vungle.publisher.VunglePub;

public class VungleVersionReporter {

    public static void registerVersion(){
        AdAdapter.checkSdkVersion(VunglePub.VERSION, "VungleDroid/5.3.2", "nvungle");
    }
}
