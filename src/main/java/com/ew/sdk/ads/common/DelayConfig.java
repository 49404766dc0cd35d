/*
 * Holds the interstitial delay maps. getDelay resolves an ad name to milliseconds, and
 * isDelayEnabled turns that into a yes or no. The other fields are plain values set from outside.
 */
package com.ew.sdk.ads.common;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The interstitial "delay" strategy: per ad name, how many milliseconds a show waits
 * ("name:millis", "default" for the others).
 */
public class DelayConfig {
    public Map<String, String> posWeight = new HashMap<String, String>();
    public Map<String, String> delayTime = new HashMap<String, String>();
    public Map<String, String> delayType = new HashMap<String, String>();
    public boolean beforeFlag;
    public int startPos;

    /**
     * A delay of 0, a missing entry or a value that does not parse all count as disabled.
     */
    public boolean isDelayEnabled(String adName) {
        return getDelay(adName) > 0;
    }

    /** The delay of the ad in milliseconds, -1 when none is set. */
    public int getDelay(String adName) {
        // An exact name wins over "default". A name mapped to an empty string gives -1 and does
        // not fall back. Example: with {"a":"", "default":"500"}, a gets -1 and b gets 500.
        String value = delayTime.containsKey(adName) ? delayTime.get(adName) : delayTime.get("default");
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        try {
            // Surrounding spaces are trimmed, so " 300 " gives 300. A value such as "1.5s" gives
            // -1.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
