/*
 * Consent gate that EventTracker checks before posting; with gdprEnabled false tracking is never
 * restricted, whatever agreePolicy holds.
 */
package com.ew.sdk.data.utils;

import com.ew.sdk.plugin.PluginConfig;

/**
 * Tracking is restricted while the privacy policy applies and the user has not agreed to it.
 */
public final class ComplianceUtil {

    private ComplianceUtil() {
    }

    public static boolean isRestricted() {
        return PluginConfig.gdprEnabled && !PluginConfig.agreePolicy;
    }
}
