/*
 * Gathers app-wide switches: one mutable update flag and several constant toggles, all false, with
 * debugEnabled unboxed from the Boolean in BuildFlags.
 */
package com.ixtafen.color.crystal.tinting.config;

import com.ixtafen.color.crystal.tinting.BuildFlags;

/**
 * Silences inspection warnings about conditions on these constant values.
 */
@SuppressWarnings("ConstantConditions")
public class FeatureFlags {
    public static boolean updatePending = false;

    public static final boolean legacyMode = false;
    public static final boolean cacheEnabled = false;
    public static final boolean offlineMode = false;
    public static final boolean strictMode = false;

    public static final boolean debugEnabled = BuildFlags.debugEnabled;
}
