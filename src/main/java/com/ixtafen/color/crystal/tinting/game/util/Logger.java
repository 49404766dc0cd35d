/*
 * Logs debug messages through Log.e, but only if the feature flag was set when this class loaded;
 * the arguments are joined with Arrays.toString.
 */
package com.ixtafen.color.crystal.tinting.game.util;

import android.util.Log;

import com.ixtafen.color.crystal.tinting.config.FeatureFlags;

import java.util.Arrays;

public class Logger {
    private static boolean enabled = FeatureFlags.debugEnabled;

    public static void logDebug(String tag, Object... args) {
        if (enabled) {
            Log.e(tag, "------------" + tag + "  " + Arrays.toString(args));
        }
    }
}
