/*
 * Maps each network name to one class that network's SDK declares, and answers presence by loading
 * that class without initializing it. Names not in the map count as absent. "appnext" and
 * "annative" share a class, so they are always present or absent together.
 */
package com.ew.sdk.ads.adapters;

import java.util.HashMap;
import java.util.Map;

/**
 * Which ad networks this build holds: a network counts when its SDK's entry class is on the
 * class path (for the SDK's own parts, their module's entry class). Networks whose SDK no file of
 * the build names are not in it.
 */
public final class AdConfig2 {
    /**
     * Filled once in the static block and only read afterwards.
     */
    private static final Map<String, String> SDK_CLASSES = new HashMap<String, String>();

    static {
        SDK_CLASSES.put("fineadboost", "com.ew.sdk.adboost.SelfAgent");
        SDK_CLASSES.put("fine_task", "com.ew.sdk.task.TaskAgent");
        SDK_CLASSES.put("fine_data", "com.ew.sdk.data.DataAgent");
        SDK_CLASSES.put("admob", "com.google.android.gms.ads.formats.NativeAppInstallAd");
        SDK_CLASSES.put("facebook", "com.facebook.ads.NativeAd");
        SDK_CLASSES.put("appnext", "com.appnext.appnextsdk.API.AppnextAPI");
        SDK_CLASSES.put("annative", "com.appnext.appnextsdk.API.AppnextAPI");
        SDK_CLASSES.put("nvungle", "com.vungle.publisher.VunglePub");
        SDK_CLASSES.put("unity", "com.unity3d.ads.UnityAds");
        SDK_CLASSES.put("tapjoy", "com.tapjoy.Tapjoy");
        SDK_CLASSES.put("inneractive", "com.fyber.inneractive.sdk.external.InneractiveAdManager");
        SDK_CLASSES.put("heyzap", "com.heyzap.sdk.ads.HeyzapAds");
        SDK_CLASSES.put("batmobi", "com.mnt.Ad");
    }

    private AdConfig2() {
    }

    /** Whether the network named so is in this build (the class is looked up, not started). */
    public static boolean isPlatformEnabled(String name) {
        String className = SDK_CLASSES.get(name);
        if (className == null) {
            return false;
        }
        try {
            // initialize=false looks the class up without running its static initializers, so the
            // check starts nothing; this class's own loader is used.
            Class.forName(className, false, AdConfig2.class.getClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
