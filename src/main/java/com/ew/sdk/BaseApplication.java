/*
 * Sets up the SDK when the Android application is created. It runs the parent setup, stores the
 * application in the shared AppHolder, starts each ad platform SDK that AdPlatformConfig reports
 * as enabled, and then starts DataAgent. Each platform is checked and started on its own, in a
 * fixed order.
 */
package com.ew.sdk;

import com.ew.sdk.common.Logger;
import com.ew.sdk.ads.platform.adxmi.AdxmiSdk;
import com.ew.sdk.ads.platform.AdPlatformConfig;
import com.ew.sdk.ads.platform.duapps.DuappsSdk;
import com.ew.sdk.ads.platform.heyzap.HeyzapSdk;
import com.ew.sdk.ads.platform.batmobi.BatmobiSdk;
import com.ew.sdk.ads.platform.mobvista.MobvistaSdk;
import com.ew.sdk.data.DataAgent;
import com.ew.sdk.plugin.AppHolder;

public class BaseApplication extends com.ew.sdk.plugin.BaseApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		initAdPlugins(this);
		// AppHolder.app was assigned inside initAdPlugins just above, so DataAgent receives this
		// same instance; calling it earlier would pass whatever AppHolder held before.
		DataAgent.initInApplication(AppHolder.app);
	}

	private static void initAdPlugins(com.ew.sdk.plugin.BaseApplication application) {
		// Assigned before any platform check, so AppHolder.app is set even when no ad platform is
		// enabled.
		AppHolder.app = application;
		// 初始化Mobvista
		if (AdPlatformConfig.isEnabled("mobvista")) {
			Logger.log("BaseApplication", "initAd", "mobvista", null, null, "mobvista init from application");
			MobvistaSdk.init();
		}
		// 初始化duapps
		if (AdPlatformConfig.isEnabled("duapps")) {
			Logger.log("BaseApplication", "initAd", "duapps", null, null, "duapps init from application");
			DuappsSdk.init();
		}
		// 初始化有米
		if (AdPlatformConfig.isEnabled("adxmi")) {
			Logger.log("BaseApplication", "initAd", "adxmi", null, null, "youmi init from application");
			AdxmiSdk.init();
		}
		// 初始化Batmobi
		if (AdPlatformConfig.isEnabled("batmobi")) {
			Logger.log("BaseApplication", "initAd", "batmobi", null, null, "Batmobi init from application");
			BatmobiSdk.init();

		}
		// 初始化heyzap
		if (AdPlatformConfig.isEnabled("heyzap")) {
			Logger.log("BaseApplication", "initAd", "heyzap", null, null, "Heyzap init from application");
			HeyzapSdk.init();
		}
	}
}
