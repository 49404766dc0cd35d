/*
 * Decides which push notifications to show. showPush refreshes the push-enabled flag from the
 * config. When pushes are enabled, it shows a configured push if one exists and may also show an
 * opt push; it then reloads app data once the last update is old enough, or on every call when
 * updates are not limited to once. When pushes are disabled, it only shows the configured push.
 */
package com.ew.sdk.adboost;

import android.content.Context;

import com.ew.sdk.common.ConfigManager;
import com.ew.sdk.common.Logger;
import com.ew.sdk.adboost.model.OptPushManager;
import com.ew.sdk.adboost.model.PushConfigManager;
import com.ew.sdk.plugin.ActivityStore;
import com.ew.sdk.plugin.AppStarter;
import com.ew.sdk.plugin.PluginConfig;

public class PushAd
{
    public static void showOptPush(Context context)
    {
        OptPushManager.getInstance().show(context);
    }

    public static void showPush(Context context)
    {
        // The global flag is refreshed from ConfigManager on every call, so later readers of
        // PluginConfig.pushEnabled see the latest value.
        PluginConfig.pushEnabled = ConfigManager.isPushEnabled();
        if (PluginConfig.pushEnabled)
        {

            long lastUpdateTime = AppStarter.prefs.getLong("update_data_time");
            // Seconds since the epoch, so diff is in seconds. For example, a stored 1000 and a
            // current 4600 give 3600, which triggers a reload when updatePushTime is 3600 or less.
            long currTime = (System.currentTimeMillis() / 1000);
            long diff = currTime - lastUpdateTime;

            Logger.logDebug("update time diff = " + diff);
            Logger.logDebug("update push time = " + PluginConfig.updatePushTime);

            boolean push = pushAction(context);
            // Equivalent to "not pending, or no configured push was shown". A pending opt push is
            // held back only when pushAction has just shown a push: pending with push true skips
            // it, and pending with push false lets shouldShow decide.
            if ((OptPushManager.getInstance().isPending() && !push) ||
                    !OptPushManager.getInstance().isPending())
            {
                if (OptPushManager.getInstance().shouldShow())
                {
                    OptPushManager.getInstance().show(context);
                }
            }

            if (diff >= PluginConfig.updatePushTime || !PluginConfig.updatePushOnce)
            {
                ActivityStore.load(new AppDataLoader());
            }
        } else
        {
            pushAction(context);
        }
    }

    private static boolean pushAction(Context context)
    {
        // Shows the configured push only when one exists and reports whether it did; that result
        // drives the opt-push check in showPush.
        boolean hasPush = PushConfigManager.getInstance().hasPush();
        if (hasPush)
        {
            PushConfigManager.show(context);
        }
        return hasPush;
    }
}
