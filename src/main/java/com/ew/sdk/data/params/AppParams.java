/*
 * Collects app-level identifiers for requests: package, version, app key, channel, SDK and
 * protocol markers, and game info. The constructor fills them from the device and from
 * configuration, then loadGameInfo sets pid and a sign hashed from device id plus pid. A null
 * context leaves every field null.
 */
package com.ew.sdk.data.params;

import android.content.Context;
import android.text.TextUtils;

import com.ew.sdk.common.ConfigManager;
import com.ew.sdk.common.DeviceInfo;
import com.ew.sdk.data.utils.HashUtils;
import com.ew.sdk.plugin.AppStarter;
import com.ew.sdk.plugin.PluginConfig;

public class AppParams {
    public String pid;
    public String appKey;
    public String packageName;
    public String gameId;
    public String sdkVersion;
    public String channel;
    public String versionName;
    public String sign;
    public String protocolVersion;

    public AppParams(Context context) {
        if (context == null) {
            return;
        }
        packageName = DeviceInfo.getPackageName(context);
        versionName = DeviceInfo.getVersionName(context);
        // A non-empty PluginConfig.appKey takes precedence over the APP_KEY config entry; if both
        // are empty the key becomes "" rather than null.
        appKey = TextUtils.isEmpty(PluginConfig.appKey)
                ? ConfigManager.getString("APP_KEY") : PluginConfig.appKey;
        appKey = TextUtils.isEmpty(appKey) ? "" : appKey;
        channel = DeviceInfo.getChannel(context);
        sdkVersion = String.valueOf(3180);
        protocolVersion = "v3";
        loadGameInfo();
    }

    /**
     * Loads the game-related data (game id, pid and sign) only while the
     * gameId is still empty
     */
    public void loadGameInfo() {
        if (TextUtils.isEmpty(gameId)) {
            // If pubId is empty, gameId stays empty, so the next loadGameInfo call recomputes pid
            // and sign.
            gameId = PluginConfig.pubId;

            pid = PluginConfig.appId;
            if (TextUtils.isEmpty(pid)) {
                // Without PluginConfig.appId the stored "_pid" is used, with "0" when the key is
                // absent or prefs are not ready.
                pid = AppStarter.prefs != null ? AppStarter.prefs.getString("_pid", "0") : "0";
            }

            sign = HashUtils.hash(DeviceInfo.getDeviceId() + pid);
        }
    }

}
