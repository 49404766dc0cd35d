package com.ew.sdk.data.params;

import android.content.Context;
import android.text.TextUtils;

import com.ew.sdk.common.DeviceInfo;
import com.ew.sdk.data.utils.HashUtils;
import com.ew.sdk.plugin.AppStarter;
import com.ew.sdk.plugin.PluginConfig;

/**
 * Holds the device-level request fields. A null context leaves every field null.
 */
public class DeviceParams {
    public String gameCode;
    public String channelId;
    public String terminalId;
    public String deviceBrand;
    public String deviceModel;
    public String platform;
    public String osVersion;
    public String userAgent;

    public String networkType;
    public String imei;

    public DeviceParams(Context context) {
        if (context == null) {
            return;
        }

        gameCode = TextUtils.isEmpty(PluginConfig.gameCode) ? DeviceInfo.getDefaultGameCode() : PluginConfig.gameCode;
        // This throws if getDefaultGameCode returns null while PluginConfig.gameCode is empty.
        gameCode = gameCode.toLowerCase();
        channelId = PluginConfig.channelId;
        deviceBrand = DeviceInfo.getDeviceBrand();
        deviceModel = DeviceInfo.getDeviceModel();
        platform = "1";
        osVersion = DeviceInfo.getOsName() + " " + DeviceInfo.getOsVersion();

        // Once prefs are ready, the terminal id is created once and then read back from them. That keeps it the same
        // across launches even though the device id and current time go into the first hash.
        String tid = AppStarter.prefs != null ? AppStarter.prefs.getString("gdpr_terminalId") : null;
        if (TextUtils.isEmpty(tid)) {
            tid = HashUtils.hash(DeviceInfo.getDeviceId() + System.currentTimeMillis());
            if (AppStarter.prefs != null) {
                AppStarter.prefs.putValue("gdpr_terminalId", tid);
            }
        }
        terminalId = tid;

        String ua = System.getProperty("http.agent");
        // A null or empty http.agent property is turned into "", so the field is never null.
        userAgent = TextUtils.isEmpty(ua) ? "" : ua;

        networkType = DeviceInfo.getNetworkType(context);

        String imei0 = DeviceInfo.getImei(context);
        imei = TextUtils.isEmpty(imei0) ? "" : imei0;
    }
}
