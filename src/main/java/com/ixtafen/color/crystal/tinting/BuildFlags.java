/*
 * Holds the build's debug switch, which FeatureFlags copies into its own constant.
 */
package com.ixtafen.color.crystal.tinting;

public final class BuildFlags {
    public static final Boolean debugEnabled = false;
}
