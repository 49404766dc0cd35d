/*
 * Static entry point for statistics: one-time setup, lifecycle forwarding to AnalysisManager, and
 * event tracking through EventTracker. initData runs once, guarded by mHasInitedModule, and the
 * analytics switch setters call it first when needed; onCreate initialises analytics once on its
 * own. trackEvent checks the reserved tokens user_level, level_info and pay_info and throws
 * YiException on bad input. The ad, task and self-ad trackers fill in missing values, map names to
 * numeric codes through ADTYPE and ADEVENT, and catch every exception. The ad and self-ad paths
 * also forward a composed key to Adjust before their module switch is checked.
 */
package com.ew.sdk.data;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.ew.sdk.common.Logger;
import com.ew.sdk.data.analysis.AnalysisManager;
import com.ew.sdk.data.analysis.PurchaseCallBack;
import com.ew.sdk.data.analysis.platform.AdjustPlatform;
import com.ew.sdk.data.params.PurchaseInfo;
import com.ew.sdk.data.statistics.EventTracker;
import com.ew.sdk.data.statistics.SessionTracker;
import com.ew.sdk.data.utils.AppInit;
import com.ew.sdk.data.utils.DataUtils;
import com.ew.sdk.data.utils.ModuleSwitch;
import com.ew.sdk.data.utils.TokenLoader;
import com.ew.sdk.data.utils.YiException;
import com.ew.sdk.data.utils.params.RequestParams;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataAgent {

	/**
	 * Maps ad type names to the numeric codes sent as _adtype; an unlisted or null name is sent as
	 * "0", and banner, for example, becomes 2.
	 */
	private static final Map<String, String> ADTYPE = new HashMap<String, String>();

	static {
		ADTYPE.put("icon", "1");
		ADTYPE.put("banner", "2");
		ADTYPE.put("interstitial", "3");
		ADTYPE.put("native", "4");
		ADTYPE.put("video", "5");
		ADTYPE.put("offer", "6");
		ADTYPE.put("more", "7");
		ADTYPE.put("push", "8");
		ADTYPE.put("selfnative", "9");
		ADTYPE.put("gift", "10");
		ADTYPE.put("interstitial_video", "100");
	}

	/**
	 * Maps ad event names to the _etype codes; unlisted or null events become "0", and click, for
	 * example, becomes 2.
	 */
	private static final Map<String, String> ADEVENT = new HashMap<String, String>();

	static {
		ADEVENT.put("show", "1");
		ADEVENT.put("click", "2");
		ADEVENT.put("install", "3");
		ADEVENT.put("close", "4");
		ADEVENT.put("init", "5");
		ADEVENT.put("load", "6");
		ADEVENT.put("fetched", "7");
		ADEVENT.put("failed", "8");
		ADEVENT.put("close_in", "100");
		ADEVENT.put("click_in", "101");
	}

	/**
	 * Lets AnalysisManager.initAnalytics run only on the first onCreate call.
	 */
	private static boolean mAnalyticsInit;
	/**
	 * 统计模块是否有被启动过
	 */
	protected static boolean mHasInitedModule;

	public static void initInApplication(Application application) {
		AppInit.getInstance().init(application);
	}

	/**
	 * 初始化各模块的总开关和其他相关数据
	 */
	public static void initData(Context context) {
		if (!mHasInitedModule) {
			// The flag is set before the steps run, so a later call does nothing even if a step
			// here threw.
			mHasInitedModule = true;
			DataUtils.init(context);
			RequestParams.init();
			AnalysisManager.initSwitches();
			// Adjust tokens load only if adjustEnabled is true when read here, after the switches
			// are initialised.
			if(AnalysisManager.adjustEnabled) {
				(new TokenLoader(context)).loadTokens();
			}
			initStatisticsModule();
		}
	}

	/**
	 * 友盟设置模式开关
	 *
	 * @param logLevel     日志级别
	 */
	public static void initUmAnalytics(Context context, int logLevel) {
		// Each switch setter makes sure the module is set up before changing its setting.
		if(!mHasInitedModule)
			initData(context);
		AnalysisManager.setUmengLogLevel(logLevel);
	}

	/**
	 * facebook 统计模式开关
	 *
	 * @param enabled     true开启, false关闭
	 */
	public static void initFbAnalySwitch(Context context, boolean enabled) {
		if(!mHasInitedModule)
			initData(context);
		AnalysisManager.setFacebookDebug(enabled);
	}

	/**
	 * GameAnalysis开关
	 *
	 * @param debug     true  下debug, false 下release
	 */
	public static void initGaAnalySwitch(Context context, boolean debug) {
		if(!mHasInitedModule)
			initData(context);
		AnalysisManager.setGameAnalyticsDebug(debug);
	}

	/**
	 * 需要主动调用的函数, 初始化统计
	 */
	public static void onCreate(Context context) {
		if (!mAnalyticsInit) {
			mAnalyticsInit = true;
			AnalysisManager.initAnalytics(context);
		}
	}

	public static void onResume(Context context) {
		AnalysisManager.onAppResume(context);
	}

	public static void onPause(Context context) {
		AnalysisManager.onAppPause(context);
	}

	public static void onExit(Context context) {
		// Analytics is told of the stop before session tracking ends.
		AnalysisManager.onAppStop(context);
		SessionTracker.getInstance().stopTracking();
	}

	private static void initStatisticsModule() {
		SessionTracker.getInstance().reportAppLaunch();
		EventTracker.flush();
		Logger.debug("Statistics Module Inited");
	}

	public static void trackEvent(String token, ConcurrentHashMap<String, String> infos) throws YiException {
		Logger.trace("trackEvent");

		// With the game switch closed the call returns before any checks, so bad input throws only
		// when the switch is open.
		if (ModuleSwitch.isClosed("game")) {
			return;
		}
		if (TextUtils.isEmpty(token)) {
			throw new YiException("Error! The token can't be empty.");
		}
		// Null infos passes this check; tokens other than the three reserved ones go straight to
		// the tracker with up to 10 entries.
		if (infos != null && infos.size() > 10) {
			throw new YiException("Error! The infos.size can't be greater than 10.");
		}
		// user_level needs exactly one entry, _user_level, holding an integer such as 12.
		if (token.equals("user_level")) {
			if (infos == null || infos.size() != 1 || !infos.containsKey("_user_level")) {
				throw new YiException("Error! The user_level missing params.");
			}
			if (TextUtils.isEmpty(infos.get("_user_level"))) {
				throw new YiException("Error! The user_level has params is empty.");
			}
			try {
				Integer.parseInt(infos.get("_user_level"));
			} catch (NumberFormatException e) {
				throw new YiException("Error! The level_info has params is format error.");
			}
		}
		// level_info needs exactly _level and _state, both integers, with _state from 0 to 3, so
		// _level 5 with _state 4 throws the state error. That YiException is not a
		// NumberFormatException, so it passes through the catch.
		if (token.equals("level_info")) {
			if (infos == null || infos.size() != 2 || !infos.containsKey("_level") || !infos.containsKey("_state")) {
				throw new YiException("Error! The level_info missing params.");
			}
			if (TextUtils.isEmpty(infos.get("_level")) || TextUtils.isEmpty(infos.get("_state"))) {
				throw new YiException("Error! The level_info has params is empty.");
			}
			try {
				Integer.parseInt(infos.get("_level"));
				if (infos.containsKey("_state")) {
					int state = Integer.valueOf(infos.get("_state"));
					if (state < 0 || state > 3) {
						throw new YiException("Error! The _state of level_info is error. \n_state: " + state);
					}
				}
			} catch (NumberFormatException e) {
				throw new YiException("Error! The level_info has params is format error.");
			}
		}
		// pay_info needs exactly these five keys, all non-empty; _price must parse as a float and
		// _state as an integer from 1 to 3.
		if (token.equals("pay_info")) {
			if (infos == null || infos.size() != 5 || !infos.containsKey("_product_id") || !infos.containsKey("_transaction_id") || !infos.containsKey("_price") || !infos.containsKey("_currency")
					|| !infos.containsKey("_state")) {
				throw new YiException("Error! The pay_info missing params.");
			}
			if (TextUtils.isEmpty(infos.get("_product_id")) || TextUtils.isEmpty(infos.get("_transaction_id")) || TextUtils.isEmpty(infos.get("_price")) || TextUtils.isEmpty(infos.get("_currency"))
					|| TextUtils.isEmpty(infos.get("_state"))) {
				throw new YiException("Error! The pay_info has params is empty.");
			}
			try {
				Float.valueOf(infos.get("_price"));
				if (infos.containsKey("_state")) {
					int state = Integer.valueOf(infos.get("_state"));
					if (state < 1 || state > 3) {
						throw new YiException("Error! The _state of pay_info is error. \n_state: " + state);
					}
				}
			} catch (NumberFormatException e) {
				throw new YiException("Error! The pay_info has params is format error.");
			}
		}

		EventTracker.trackEventWithParams(token, infos);
	}

	/**
	 * 广告事件的统计
	 *
	 * @param adType 广告类型，当adType为空或者非指定类型时，都会传"0"
	 * @param event  广告事件类型，当event为空或者非指定类型时，都会传"0"
	 * @param adid   广告的id 当adid为null时传0
	 * @param page   广告所在页面名称 如果传null就传"0"
	 * @param pkg    广告平台
	 * @param layer  广告生效的楼层 当layer为空时传0
	 */
	public static void trackAdEvent(String adType, String event, String adid, String page, String pkg, String layer) {
		Logger.trace("trackAdEvent");

		try {
			// Page is set first because the Adjust key below uses it; an empty value or the text
			// null in any case becomes "0".
			if (TextUtils.isEmpty(page) || page.toLowerCase().equals("null")) {
				page = "0";
			}
			// Adjust forwarding happens even when the ad module switch is closed.
			sendAdEventToAdjust(adType, event, page, pkg);
			if (ModuleSwitch.isClosed("ad")) {
				return;
			}
			if (TextUtils.isEmpty(adid) || adid.toLowerCase().equals("null")) {
				adid = "0";
			}

			if (TextUtils.isEmpty(layer) || layer.toLowerCase().equals("null")) {
				layer = "0";
			}

			// ConcurrentHashMap rejects null values, so a null pkg throws here; the catch below
			// logs it and no event is sent.
			ConcurrentHashMap<String, String> infos = new ConcurrentHashMap<String, String>();
			infos.put("_platform", pkg);
			infos.put("_page", page);
			infos.put("_adid", adid);
			infos.put("_layer", layer);

			if (ADTYPE.containsKey(adType)) {
				infos.put("_adtype", ADTYPE.get(adType));
			} else {
				// 当adType为空或者非指定类型时传"0"
				infos.put("_adtype", "0");
			}

			if (ADEVENT.containsKey(event)) {
				infos.put("_etype", ADEVENT.get(event));
			} else {
				// 当eventType为空或者非指定类型时传"0"
				infos.put("_etype", "0");
			}

			Logger.debug("Statistics adEvent => _platform: " + infos.get("_platform") + ";  _adtype: " + infos.get("_adtype") + ";  _etype: " + infos.get("_etype"));
			// Example: adType banner with event click is sent as ad_info with _adtype 2 and _etype
			// 2.
			EventTracker.trackEventWithParams("ad_info", infos);
		} catch (Exception e) {
			// 统计不允许异常发生
			Logger.error("Statistics trackAdEvent error");
			return;
		}
	}

	/**
	 * 任务事件的统计
	 *
	 * @param event
	 *            来源(入口),如果传null,默认传"0"
	 * @param taskEvent
	 *            点击也好，默认显示 也好
	 * @param taskPage
	 *            页面名称
	 * @param taskid
	 *            任务ID
	 * @param taskTargetId
	 *            任务的唯一id，如果传null,默认传"0"
	 * @param taskType
	 *            任务的类型 如果传null,默认传"0"
	 * @param adPubId
	 *            为null时传空串
	 */
	public static void trackTaskEvent(String event, String taskEvent, String taskPage, String taskid, String taskTargetId, String taskType, String adPubId) {
		Logger.trace("trackTaskEvent");

		// The task switch is checked before any value is filled in, unlike the ad paths, which
		// forward to Adjust first.
		if (ModuleSwitch.isClosed("task")) {
			return;
		}
		try {
			taskEvent = TextUtils.isEmpty(taskEvent) ? "0" : taskEvent;
			event = TextUtils.isEmpty(event) ? "0" : event;
			taskPage = TextUtils.isEmpty(taskPage) ? "0" : taskPage;
			taskTargetId = TextUtils.isEmpty(taskTargetId) ? "0" : taskTargetId;
			taskType = TextUtils.isEmpty(taskType) ? "0" : taskType;
			// Only null adPubId becomes empty; an empty string is kept. taskid is not filled in,
			// so a null taskid makes its put throw and the catch drops the event.
			adPubId = adPubId == null ? "" : adPubId;
			ConcurrentHashMap<String, String> infos = new ConcurrentHashMap<String, String>();
			infos.put("_task_enter", event);
			infos.put("_task_event", taskEvent);
			infos.put("_task_page", taskPage);
			infos.put("_task_target_id", taskTargetId);
			infos.put("_task_type", taskType);
			infos.put("_taskid", taskid);
			infos.put("_ad_pubid", adPubId);

			Logger.debug("Statistics taskEvent => _task_enter: " + infos.get("_task_enter") + ";  _task_event: " + infos.get("_task_event"));
			EventTracker.trackEventWithParams("task_info", infos);
		} catch (Exception e) {
			// 统计不允许异常发生
			Logger.error("Statistics trackTaskEvent error");
			return;
		}

	}

	/**
	 * 自有广告事件的统计
	 *
	 * @param adName
	 *            广告位url，获取不到传null
	 * @param page
	 *            页面名称:如 background
	 * @param pkg
	 *            包名
	 */
	public static void trackSelfEvent(String adType, String adName, String eventType, String page, String pkg, String pubId, String channel) {
		Logger.trace("trackSelfEvent");

		try {
			// Only a null or empty page becomes "0" here; the text null is kept, unlike in
			// trackAdEvent. The Adjust key uses channel in the pkg position.
			if (TextUtils.isEmpty(page)) {
				page = "0";
			}

			sendAdEventToAdjust(adType, eventType, page, channel);
			// Adjust forwarding above runs even when the boost switch is closed.
			if (ModuleSwitch.isClosed("boost")) {
				return;
			}

			if (adName == null) {
				adName = "";
			}

			if (pkg == null) {
				pkg = "";
			}

			ConcurrentHashMap<String, String> infos = new ConcurrentHashMap<String, String>();

			if (ADTYPE.containsKey(adType)) {
				infos.put("_adtype", ADTYPE.get(adType));
			} else {
				infos.put("_adtype", "0");
			}

			infos.put("_pic", adName);
			infos.put("_page", page);
			infos.put("_pkgname", pkg);

			if (ADEVENT.containsKey(eventType)) {
				infos.put("_etype", ADEVENT.get(eventType));
			} else {
				infos.put("_etype", "0");
			}

			// A null or empty pubId is sent as an empty string.
			if (TextUtils.isEmpty(pubId)) {
				infos.put("_ad_pubid", "");
			} else {
				infos.put("_ad_pubid", pubId);
			}

			Logger.debug("Statistics selfEvent => _adtype: " + infos.get("_adtype") + ";  _etype: " + infos.get("_etype"));
			EventTracker.trackEventWithParams("adb_info", infos);
		} catch (Exception e) {
			// 统计不允许异常发生
			Logger.error("Statistics trackSelfEvent error");
			return;
		}
	}

	public static void verifyPurchase(PurchaseInfo purchaseInfo, PurchaseCallBack callBack) {
		AnalysisManager.verifyPurchase(purchaseInfo, callBack);
	}

	/* 发送广告事件到adjust 上去 */
	private static void sendAdEventToAdjust(String adType, String eventType, String page, String pkg) {
		// adjust未开启或者token未加载时只打日志
		try {
			// Forwarding needs adjustEnabled and a non-empty token map; otherwise only a debug
			// line is logged.
			if (AnalysisManager.adjustEnabled && TokenLoader.tokenMap != null && !TokenLoader.tokenMap.isEmpty()) {
				// The key is page_adType_pkg_eventType, so page 0, banner, net and click give
				// 0_banner_net_click. Null parts appear as the text null.
				String evenKey = page + "_" + adType + "_" + pkg + "_" + eventType;
				Logger.debug("sendAdEventToAdjust event key = " + evenKey);
				if (TokenLoader.tokenMap.containsKey(evenKey)) {
					// Keys without a token are logged and skipped.
					AdjustPlatform.trackEvent(TokenLoader.tokenMap.get(evenKey));
				} else {
					Logger.debug("Statistics sendAdEventToAdjust event token not find with event_key==>" + evenKey);
				}
				return;
			}

			Logger.debug("Statistics sendAdEventToAdjust error, tokens assets map no set ");
		} catch (Exception e) {
			Logger.error("Statistics sendAdEventToAdjust error");
		}
	}
}
