/*
 * Maps network names to the prefs key that holds each network's app id. getAppId returns null for
 * a network with no key, or before AppStarter.prefs is set. isEnabled is true only when the stored
 * value is non-empty.
 */
package com.ew.sdk.ads.platform;

import android.text.TextUtils;

import com.ew.sdk.common.Logger;
import com.ew.sdk.plugin.AppStarter;

import java.util.HashMap;
import java.util.Map;

/**
 * Which ad networks start with the application: those whose app id an earlier ad config stored
 * in prefs (common.AdStrategy writes these keys). Heyzap stores none, so it never starts here.
 */
public final class AdPlatformConfig {
    /**
     * Filled once in the static block. Any name outside these four, such as ironsource, is never
     * enabled.
     */
    private static final Map<String, String> APP_ID_KEYS = new HashMap<String, String>();

    static {
        APP_ID_KEYS.put("mobvista", "mobvistaAppId");
        APP_ID_KEYS.put("duapps", "duInterstitialId");
        APP_ID_KEYS.put("adxmi", "adxmiAppID");
        APP_ID_KEYS.put("batmobi", "batmobiAppKey");
    }

    private AdPlatformConfig() {
    }

    public static boolean isEnabled(String platform) {
        // An empty stored value counts the same as none. For example, mobvistaAppId stored as ""
        // gives false.
        return !TextUtils.isEmpty(getAppId(platform));
    }

    /** The stored app id of the network, null when none. */
    public static String getAppId(String platform) {
        String key = APP_ID_KEYS.get(platform);
        return key == null || AppStarter.prefs == null ? null : AppStarter.prefs.getString(key);
    }

    /**
     * The network SDKs are not part of this build (no package serves them): the start is logged
     * and the network's ads stay unavailable.
     */
    public static void start(String platform) {
        // The id is joined into the message as it is, so a network without one logs the word null.
        Logger.log("AdPlatformConfig", "init", platform, null, null,
                "app id " + getAppId(platform) + ", network SDK not in this build");
    }
}
