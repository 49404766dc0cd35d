/*
 * Fills caller-supplied string maps with app, network and device fields for requests, reading them
 * from three parameter holders kept in static fields. init builds all three from AppStarter.app up
 * front. If init has not run and the app is set, each put method builds its own holder on first
 * use. The put methods are synchronized on the class, so they don't interleave, and each returns
 * the map it was given, or a new one when given null.
 */
package com.ew.sdk.data.utils.params;

import com.ew.sdk.common.DeviceInfo;
import com.ew.sdk.common.Logger;
import com.ew.sdk.data.params.AppParams;
import com.ew.sdk.data.params.DeviceParams;
import com.ew.sdk.data.params.NetworkParams;
import com.ew.sdk.plugin.AppStarter;

import java.util.concurrent.ConcurrentHashMap;

public class RequestParams {
	private static DeviceParams deviceInfo = null;
	private static AppParams appInfo = null;
	private static NetworkParams netInfo = null;

	/**
	 * Needs AppStarter.app to be set first, since DeviceInfo and every holder are built from it.
	 */
	public static void init() {
		DeviceInfo.init(AppStarter.app);
		deviceInfo = new DeviceParams(AppStarter.app);
		appInfo = new AppParams(AppStarter.app);
		netInfo = new NetworkParams(AppStarter.app);
	}

	public synchronized static ConcurrentHashMap<String, String> putAppInfo(ConcurrentHashMap<String, String> params) {
		if (params == null) {
			params = new ConcurrentHashMap<String, String>();
		}
		try {
			if (appInfo == null && AppStarter.app != null) {
				appInfo = new AppParams(AppStarter.app);
			}
			
			// ConcurrentHashMap rejects null values, so a null field throws here; the catch below
			// logs it and the map keeps only the keys put before that point.
			params.put("_app_pkg", appInfo.packageName);
			params.put("_appv", appInfo.versionName);
			
			params.put("_appkey", appInfo.appKey);
			params.put("_channel", appInfo.channel);
			params.put("_sdkv", appInfo.sdkVersion);
			params.put("_ver", appInfo.protocolVersion);
			// Called before the last three keys are read, so _pid, _uid and _pubid take the values
			// held after this call.
			appInfo.loadGameInfo();
			params.put("_pid", appInfo.pid);
			
			params.put("_uid", appInfo.sign);
			params.put("_pubid", appInfo.gameId);
			
		} catch (Exception e) {
			Logger.warn("Statistics RequestParams getAppInfo error");
		}
		return params;
	}

	public synchronized static ConcurrentHashMap<String, String> putNetInfo(ConcurrentHashMap<String, String> params) {
		if (params == null)
			params = new ConcurrentHashMap<String, String>();
		try {
			if (netInfo == null && AppStarter.app != null) {
				netInfo = new NetworkParams(AppStarter.app);
			}

			params.put("_operator", netInfo.operatorName);
			params.put("_pcode", netInfo.countryCode);
			params.put("_mcode", netInfo.operatorCode);
			// The operator fields above are read before this refresh; the type and IP fields below
			// are read after it.
			netInfo.refresh();
			params.put("_net_type", netInfo.networkTypeCode);
			params.put("_cell_ip", netInfo.localIp);
			params.put("_dev_ip", netInfo.publicIp);
			params.put("_wifi_ip", netInfo.wifiIp);
		} catch (Exception e) {
			Logger.warn("Statistics RequestParams getNetInfo AppStart.mApp is null");
		}
		return params;
	}

	@SuppressWarnings("deprecation")
	public synchronized static ConcurrentHashMap<String, String> putDeviceInfo(ConcurrentHashMap<String, String> params) {
		if (params == null)
			params = new ConcurrentHashMap<String, String>();
		try {
			if (deviceInfo == null && AppStarter.app != null) {
				deviceInfo = new DeviceParams(AppStarter.app);
			}
			params.put("_reg", deviceInfo.gameCode);
			params.put("_channel_id", deviceInfo.channelId);
			params.put("_brand", deviceInfo.deviceBrand);
			params.put("_model", deviceInfo.deviceModel);
			params.put("_os_type", deviceInfo.platform);
			params.put("_osv", deviceInfo.osVersion);
			params.put("_tid", deviceInfo.terminalId);
			params.put("_user_agent", deviceInfo.userAgent);
			params.put("_network", deviceInfo.networkType);
			params.put("_imei", deviceInfo.imei);
		} catch (Exception e) {
			Logger.warn("Statistics RequestParams getDeviceInfo error");
		}
		return params;
	}

	/**
	 * Brings the network and app holders up to date without touching any map; appInfo is built
	 * here even when AppStarter.app is null, passing null through.
	 */
	public static void refresh() {
		if (netInfo == null && AppStarter.app != null) {
			netInfo = new NetworkParams(AppStarter.app);
		}
		if (netInfo != null) {
			netInfo.refresh();
		}
		if (appInfo == null) {
			appInfo = new AppParams(AppStarter.app);
		}
		appInfo.loadGameInfo();
	}
}
