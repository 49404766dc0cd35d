/*
 * Sends analytics to Adjust and Umeng (MobclickAgent). Event tracking is skipped while
 * FeatureFlags.debugEnabled is true, but error reports and page records are sent in every build.
 */
package com.ixtafen.color.crystal.tinting.game.util;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.ixtafen.color.crystal.tinting.config.FeatureFlags;
import com.umeng.analytics.MobclickAgent;

public class AnalyticsUtils {

    public static void trackEvent(String eventToken) {
        if (!FeatureFlags.debugEnabled) {
            Adjust.trackEvent(new AdjustEvent(eventToken));
        }
    }

    public static void trackUmengEvent(Context context, String eventId) {
        if (!FeatureFlags.debugEnabled) {
            MobclickAgent.onEvent(context.getApplicationContext(), eventId);
        }
    }

    public static void reportError(Context context, Throwable e) {
        MobclickAgent.reportError(context, e);
    }

    public static void recordPage(Context context, String pageName) {
        // Start and end are sent back to back, so the page is recorded as visited with no time
        // spent on it.
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onPageEnd(pageName);
    }
}
