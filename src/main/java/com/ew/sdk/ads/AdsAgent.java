/*
 * Static entry point through which the game drives the ad SDK. Lifecycle calls set up and tear
 * down the banner and native layers per activity and forward to AdManager. Show calls first ask
 * the type's manager whether an ad is ready, and a miss can trigger a preload so a later call can
 * succeed. Banner and native display is posted to the activity's UI thread as small Runnable
 * tasks. Setters write straight into static fields of AdLayoutConfig and PluginConfig; setEnabled
 * must run before init, because initAdPlatforms reads it. Switch-in interstitials rely on
 * pendingSwitchShow, set by ResumeSwitchListener through the ActivityHelper and reset in onResume
 * when it acts on it.
 */
package com.ew.sdk.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ew.sdk.ads.adapters.AdAdapter;
import com.ew.sdk.ads.adapters.vungle.VungleVersionReporter;
import com.ew.sdk.ads.common.AdLayoutConfig;
import com.ew.sdk.ads.common.AdSize;
import com.ew.sdk.ads.manager.BannerManager;
import com.ew.sdk.ads.manager.GiftManager;
import com.ew.sdk.ads.manager.InterstitialManager;
import com.ew.sdk.ads.manager.NativeManager;
import com.ew.sdk.ads.manager.VideoManager;
import com.ew.sdk.ads.model.AdConfig2;
import com.ew.sdk.ads.model.CustomAdData;
import com.ew.sdk.plugin.AppStarter;
import com.ew.sdk.plugin.PluginConfig;
import com.ew.sdk.common.AdControlUtil;
import com.ew.sdk.common.ConfigManager;
import com.ew.sdk.common.Logger;

import java.util.List;

/**
 * 广告总入口
 */
public final class AdsAgent {

	/**
	 * Replaced with a new helper on every onResume and stopped in onPause, so only the most recent
	 * helper is referenced.
	 */
	private static ActivityHelper activityHelper;
	/**
	 * Cleared in onCreate and whenever onResume acts on it, so one arming leads to at most one
	 * switch-in attempt.
	 */
	static boolean pendingSwitchShow;// 切换回游戏时请求显示插页
	/**
	 * Set by the first showInterstitialAt("home", ...) call even when no interstitial is loaded
	 * then; nothing in this class resets it, so later "home" calls return at once.
	 */
	public static boolean homeShown;// 回到主页曾经展现过插页

	//总监听
	public static final AdsListener listener = new AdsListener();

	/**
	 * Must run for each activity before banner or native calls: it sizes AdSize from the activity
	 * and attaches the layouts that onDestroy removes. Resetting pendingSwitchShow drops a
	 * switch-in armed under an earlier activity. Exceptions are logged, not rethrown.
	 */
	public static void onCreate(Activity activity) {
		try {
			AdSize.init(activity);
			pendingSwitchShow = false;
			// 添加banner
			BannerManager.onCreate(activity);
			//添加原生广告的layer
			NativeManager.addNativeLayout(activity);
		} catch (Exception e) {
			Logger.logError("AdsAgent onCreate error==>", e);
		}
	}

	/**
	 * 初始化广告配置和各广告平台
	 */
	public static void init(Context context) {
		// Order matters: the ad config is loaded before the platforms are checked, and every ad
		// type is cached last. An exception at any step skips the remaining steps and is only
		// logged.
		try {
			AdConfig2.loadConfig();
			initAdPlatforms();
			AdManager.cacheAll();
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	//facebook, unity，vungle ,admob
	private static void initAdPlatforms() {
		// This early return only exits platform setup; init still goes on to cacheAll afterwards.
		if (!AdLayoutConfig.enabled) {
			return;
		}
		// The adapters-package AdConfig2 is written out in full because the imported AdConfig2 is
		// the model class with the same simple name. Each block runs only for a network that is
		// enabled there.
		if (com.ew.sdk.ads.adapters.AdConfig2.isPlatformEnabled("facebook")) {
			AdAdapter.checkSdkVersion("com.facebook.ads.BuildConfig", "VERSION_NAME", "4.28.0", "facebook");
		}

		if (com.ew.sdk.ads.adapters.AdConfig2.isPlatformEnabled("unity")) {
			AdAdapter.checkSdkVersion("com.unity3d.ads.BuildConfig", "VERSION_NAME", "2.0.8", "unity");
		}

		// The key here is "nvungle", and this branch registers a version rather than checking a
		// minimum one.
		if (com.ew.sdk.ads.adapters.AdConfig2.isPlatformEnabled("nvungle")) {
			VungleVersionReporter.registerVersion();
		}

		if (com.ew.sdk.ads.adapters.AdConfig2.isPlatformEnabled("admob")) {
			AdAdapter.checkVersion(String.valueOf(ConfigManager.getMetaData("com.google.android.gms.version")),
					"11400000", "admob");
		}
	}

	//广告开关
	public static void setEnabled(boolean enabled) {
		AdLayoutConfig.enabled = enabled;
	}

	/**
	 * 回到界面时调用, 开启切屏监听
	 */
	public static void onResume(Activity activity) {
		// Each resume builds a fresh ActivityHelper with a ResumeSwitchListener and starts it,
		// replacing the one stopped in onPause.
		try {
			AdManager.onResume(activity);
			activityHelper = new ActivityHelper(activity);
			activityHelper.setListener(new ResumeSwitchListener());
			activityHelper.start();
			// 切屏插页广告
			boolean noFineBoost = AdManager.fineAdBoost == null || !AdManager.fineAdBoost.isEnabled();
			if (noFineBoost && AdLayoutConfig.switchInEnabled) {
				if (pendingSwitchShow) {
					pendingSwitchShow = false;
					// A true result from checkControl means blocked, the same meaning
					// checkAdPermission gives it.
					if (!AdControlUtil.checkControl("interstitial", "switchin", null)) {
						Logger.logAd("AdsAgent", "onResume", null, "interstitial", "switchin",
								"interstitial page==>switch action==>show");
						showInterstitialAt("switchin", 0);
					}
				}
			}
		} catch (Exception e) {
			Logger.logError("AdsAgent onResume error==>", e);
		}
	}

	public static void onPause(Activity activity) {
		try {
			AdManager.onPause(activity);
			// Null when no onResume has run yet.
			if (activityHelper != null) {
				activityHelper.setListener(null);
				activityHelper.stop();
			}
		} catch (Exception e) {
			Logger.logError("AdsAgent onPause error==>", e);
		}
	}

	/**
	 * 销毁
	 */
	public static void onDestroy(Activity activity) {
		try {
			// Undoes onCreate for this activity: AdManager state, the banner and the native
			// layout.
			AdManager.onDestroy(activity);
			BannerManager.onDestroy(activity);
			NativeManager.removeNativeLayout(activity);
		} catch (Exception e) {
			Logger.logError("AdsAgent onDestroy error!", e);
		}
	}

	/**
	 * page为页面名字
	 */
	public static void showInterstitial(String page) {
		try {
			// Display goes through GiftManager.consumeGift for the page. When no gift is ready,
			// nothing is shown and only the readiness checks run.
			if (ensureInterstitialReady(page)) {
				GiftManager.getInstance().consumeGift(page);
			}
		} catch (Exception e) {
			Logger.logError("AdsAgent showInterstitial error! with adListener", e);
		}
	}

	/**
	 * 未就绪时, 顺带检查插页和视频
	 */
	public static boolean ensureInterstitialReady(String page) {
		// The result reflects only GiftManager.hasGift. On a miss the interstitial and video
		// checks run for their side effects, and ensureVideoReady requests a video preload when
		// none is cached.
		boolean gift_ready = GiftManager.hasGift(page);
		if (!gift_ready) {
			isInterstitialLoaded(page);
			ensureVideoReady(page);
		}
		return gift_ready;
	}

	/**
	 * 显示下一个插页
	 *
	 * @param at    插页位置
	 * @param index delay序列
	 */
	public static void showInterstitialAt(String at, int index) {
		// homeShown is set before the load check, so a first "home" attempt with nothing loaded
		// still uses up the single "home" show.
		if ("home".equals(at)) {
			if (homeShown) {
				return;
			}
			homeShown = true;
		}
		try {
			// index is passed through unchanged as the position in InterstitialManager's delay
			// sequence.
			if (isInterstitialLoaded(at)) {
				InterstitialManager.getInstance().showForPage(at, index);
			}

		} catch (Exception e) {
			Logger.logError("AdsAgent showInterstitial error! with adListener", e);
		}
	}

	/**
	 * 显示插页广告
	 *
	 * @param fixedWait 是否固定等待
	 * @param maxWait   等待时长
	 * @param at        指定插页位置
	 * @param index     序号
	 */
	public static void showInterstitialWithOptions(boolean fixedWait, int maxWait,
			String at, int index) {
		try {
			// Same readiness gate as showInterstitialAt, but without the once-only "home" rule;
			// fixedWait and maxWait go to showWithGap unchanged.
			if (isInterstitialLoaded(at)) {
				InterstitialManager.getInstance().showWithGap(fixedWait, maxWait, at, index);
			}

		} catch (Exception e) {
			Logger.logError("AdsAgent showInterstitial error! with adListener", e);
		}
	}

	/**
	 * 是否有缓冲的插页广告
	 */
	public static boolean isInterstitialLoaded(String page) {
		// Unlike ensureVideoReady, a miss here starts no preload.
		boolean ready = InterstitialManager.getInstance().hasInterstitial(page);
		return ready;
	}

	public static void showVideo(String page) {
		try {
			// Shows only when a video is cached for the page. Otherwise ensureVideoReady requests
			// a preload, this call shows nothing, and the caller has to try again later.
			if (ensureVideoReady(page)) {
				VideoManager.getInstance().consume(page);
			}

		} catch (Exception e) {
			Logger.logError("AdsAgent showVideo error! with adListener", e);
		}
	}

	public static boolean ensureVideoReady(String position) {
		// A miss preloads the whole "video" type, not just this position.
		boolean ready = VideoManager.getInstance().hasAd(position);
		if (!ready) {
			AdManager.preloadAdType("video");
		}
		return ready;
	}

	/**
	 * 设定显示自定的NV广告
	 */
	public static void showNative(Activity activity, int vertical, int horizontal, int count,
			int gravity, String position) {
		try {
			// The readiness check runs on the calling thread. Only building the view is posted to
			// the UI thread through ShowNativeTask, which captures all the layout arguments.
			if (isNativeReady(position)) {
				activity.runOnUiThread(new ShowNativeTask(activity, vertical, horizontal, count,
						gravity, position));
			}
		} catch (Exception e) {
			Logger.logError("AdsAgent showNative error", e);
		}
	}


	public static void showNativeInto(ViewGroup viewGroup, int count, String position) {
		// No readiness check is made here; the request goes straight to
		// NativeManager.postNativeVisibility.
		NativeManager.postNativeVisibility(viewGroup, count, position);
	}

	/**
	 * 指定类型的广告是否就绪, 1为native, 2为banner
	 */
	public static boolean isAdReady(int adtype, String position) {
		// Any code other than 1 or 2, for example 0 or 3, returns false.
		if (1 == adtype) {
			return isNativeReady(position);
		} else if (2 == adtype) {
			return isBannerReady(position);
		}
		return false;
	}

	/**
	 * 某个位置Native广告是否ok
	 */
	public static boolean isNativeReady(String position) {
		boolean ready = NativeManager.getInstance().hasNative(position);
		return ready;
	}

	/**
	 * banner是否okay
	 */
	public static boolean isBannerReady(String position) {
		boolean ready = BannerManager.getInstance().isBannerReady();
		return ready;
	}

	/**
	 * 开启banner轮询
	 */
	public static void startBannerLoop(final Activity activity) {
		// The banner calls below all go through runOnUiThread, which runs the task at once when
		// already on the UI thread and posts it otherwise.
		activity.runOnUiThread(new StartBannerTask());
	}

	public static void stopBannerLoop(final Activity activity) {
		activity.runOnUiThread(new StopBannerTask());
	}

	/**
	 * 底部展现banner
	 */
	public static void showBottomBanner(final Activity activity) {
		activity.runOnUiThread(new ShowBottomBannerTask(activity));
	}

	/**
	 * 隐藏banner
	 */
	public static void hideBanner(final Activity activity) {
		activity.runOnUiThread(new HideBannerTask(activity));
	}

	/**
	 * 在什么位置展现banner
	 */
	public static void showBanner(final Activity activity, final int gravity) {
		activity.runOnUiThread(new ShowBannerTask(activity, gravity));
	}

	/**
	 * 检查广告权限
	 */
	public static boolean checkAdPermission(String adType, String action) {
		// True means blocked: ads are blocked while they are still delayed at start or a ctrl rule
		// holds; with ad control off nothing is blocked.
		if (!PluginConfig.adControlEnabled) {
			return false;
		}
		if (AppStarter.isAdDelayed()) {
			return true;
		}
		if (AdControlUtil.checkControl(adType, action, null)) {
			return true;
		}
		return false;
	}

	/**
	 * These setters only write shared static config that managers and init read later, so they
	 * take effect only for code that runs after them.
	 */
	public static void setMaxAdCount(int count) {
		AdLayoutConfig.maxAdCount = count;
	}

	public static void setAppId(String id) {
		AdLayoutConfig.appId = id;
	}

	public static void setChannel(String channel) {
		AdLayoutConfig.channel = channel;
	}

	public static void setCountryCode(String code) {
		AdLayoutConfig.countryCode = code;
	}

	public static void setUserToken(String token) {
		AdLayoutConfig.userToken = token;
	}

	public static void setUserLevel(int level) {
		PluginConfig.userLevel = level;
	}

	public static void setSwitchInEnabled(boolean enabled) {
		AdLayoutConfig.switchInEnabled = enabled;
	}

	public static void setBannerInterval(int interval) {
		AdLayoutConfig.bannerInterval = interval;
	}

	public static void setNativeEnabled(boolean enabled) {
		// Stored inverted: setNativeEnabled(true) writes nativeDisabled = false.
		AdLayoutConfig.nativeDisabled = !enabled;
	}

	public static void setRetryCount(int count) {
		AdLayoutConfig.retryCount = count;
	}

	public static void setBannerEnabled(boolean enabled) {
		AdLayoutConfig.bannerEnabled = enabled;
	}

	public static void setAdsListener(AdEventListener l) {
		// Replaces the single game delegate that AdsListener forwards events to; null stops
		// forwarding.
		listener.delegate = l;
	}

	/**
	 * 调试
	 */
	public static void setDebugEnabled(boolean enabled) {
		AdLayoutConfig.debugEnabled = enabled;
	}

	// API
	public static List<CustomAdData> getNativeAds(int count) {
		// A null position asks CustomAdData for native data without naming a position.
		return CustomAdData.getNativeData(null, count);
	}

	public static List<CustomAdData> getNativeAdsAt(String position, int count) {
		return CustomAdData.getNativeData(position, count);
	}
}
