/*
 * Initializes the Inneractive SDK, reading the app ID from AppStarter.prefs under
 * "innerActiveAppID" and passing the application object. If the SDK is already initialized it only
 * logs and returns. Missing prefs, an empty ID, a missing app or an exception from initialize all
 * end at the "init fail" log.
 */
package com.ew.sdk.ads.inneractive;

import android.text.TextUtils;

import com.ew.sdk.common.Logger;
import com.ew.sdk.plugin.AppStarter;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;

public class InneractiveSdkInitializer {
    public static void init() {
        //判断是否初始化过
        if (InneractiveAdManager.wasInitialized()) {
            Logger.log("InnerActiveSDK", "init", "inneractive", null, null, "innerActive has been initialized");
            return;
        }
        String appId = null;
        if (AppStarter.prefs != null) {
            appId = AppStarter.prefs.getString("innerActiveAppID");
            if (!TextUtils.isEmpty(appId) && AppStarter.app != null) {
                try {
                    Logger.log("InnerActiveSDK", "init", "inneractive", null, null, "innerActive init innerActiveAppID: " + appId);
                    InneractiveAdManager.initialize(AppStarter.app, appId);
                    // The SDK log level is raised only when Logger is in debug mode.
                    if (Logger.isDebug()) {
                        InneractiveAdManager.setLogLevel(2);
                    }
                    Logger.log("InnerActiveSDK", "init", "inneractive", null, null, "innerActive init success");
                    return;
                } catch (Exception ee) {
                    // An exception falls through to the fail log below instead of returning.
                    Logger.error("innerActive init error", ee);
                }
            }
        }
        Logger.log("InnerActiveSDK", "init", "inneractive", null, null, "innerActive init fail");
    }
}
