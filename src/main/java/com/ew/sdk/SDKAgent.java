package com.ew.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ew.sdk.common.AdControlUtil;
import com.ew.sdk.common.DeviceInfo;
import com.ew.sdk.common.Logger;
import com.ew.sdk.data.DataAgent;
import com.ew.sdk.data.statistics.EventTracker;
import com.ew.sdk.data.utils.ComplianceUtil;
import com.ew.sdk.plugin.ActivityStore;
import com.ew.sdk.plugin.AppStarter;
import com.ew.sdk.plugin.BaseApplication;
import com.ew.sdk.plugin.CallHandler;
import com.ew.sdk.plugin.ConfigLoader;
import com.ew.sdk.plugin.PluginConfig;

import org.json.JSONObject;

/**
 * The app's one entry into the SDK: settings from the Application, the activities' lifecycle,
 * consent, online params and ads.
 * <p>
 * Joining points: the ad layer (ads.AdsAgent), the self-promotion part (adboost.SelfAgent) and
 * the task part (task.TaskAgent) do not compile yet; each place that must call them says which
 * member, under "joins".
 */
public final class SDKAgent {
    private static boolean started;
    private static boolean autoShowPolicy = true;
    private static boolean transparentNavBar;
    private static boolean homeShowInterstitial = true;
    private static boolean versionCheckEnable = true;
    private static String unityZoneId;
    private static AdListener adListener;
    private static volatile JSONObject onlineParams = new JSONObject();

    private SDKAgent() {
    }

    public static void setDebug(boolean debug) {
        Logger.setDebug(debug);
        // joins AdsAgent.setDebugEnabled(debug)
    }

    /** Full-screen SDK pages draw under a transparent navigation bar. */
    public static void setTransparentNavBar(boolean transparent) {
        transparentNavBar = transparent;
    }

    /** Whether the "home" page may show an interstitial; joins AdsAgent's home rule. */
    public static void setHomeShowInterstitial(boolean show) {
        homeShowInterstitial = show;
    }

    /** The Unity video placement; joins AdLayoutConfig.unityPlacementId (read by UnityVideoAd). */
    public static void setUnityZoneId(String zoneId) {
        unityZoneId = zoneId;
    }

    public static void setVersionCheckEnable(boolean enable) {
        versionCheckEnable = enable;
    }

    /** Whether the SDK asks for consent itself; the app passes false and asks with its own dialog. */
    public static void autoShowPolicy(boolean auto) {
        autoShowPolicy = auto;
    }

    public static void onCreate(Activity activity) {
        if (!started) {
            started = true;
            ActivityStore.mainActivity = activity;
            ConfigLoader.loadConfig();
            readOnlineParams();
            // joins SelfAgent.initData(activity), AdsAgent.init(activity)
            DataAgent.initData(activity);
            DataAgent.onCreate(activity);
            // joins TaskAgent.initData(activity)
            ActivityStore.load(new ConfigApplied());
        }
        // joins SelfAgent.onCreate(activity), AdsAgent.onCreate(activity)
    }

    public static void onResume(Activity activity) {
        // joins SelfAgent.onResume(activity), AdsAgent.onResume(activity)
        DataAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        // joins SelfAgent.onPause(activity), AdsAgent.onPause(activity)
        DataAgent.onPause(activity);
    }

    public static void onDestroy(Activity activity) {
        // joins SelfAgent.onDestroy(activity), AdsAgent.onDestroy(activity), TaskAgent.onDestroy(activity)
    }

    /** The user's answer to the privacy policy: kept, and told to the consent listeners. */
    public static void setPolicyResult(boolean agreed) {
        PluginConfig.agreePolicy = agreed;
        PluginConfig.confirmGdpr = true;
        AppStarter.prefs.put("agree_policy", agreed);
        AppStarter.prefs.put("confirm_gdpr", true);
        ActivityStore.notifyConsent(agreed);
        if (agreed) {
            EventTracker.flush();
        }
    }

    /** The user's country code, e.g. "US". */
    public static String getGeo() {
        return DeviceInfo.getDefaultGameCode();
    }

    /** Joins SelfAgent.showExit(activity, listener), the exit dialog; until then the app exits. */
    public static void showExit(Activity activity, ExitListener listener) {
        listener.onExit();
    }

    public static void exit(Context context) {
        DataAgent.onExit(context);
        BaseApplication.exitApp();
    }

    /** True while a config "ctrl" rule holds for position "check_ctrl" (the app then skips its rate dialog). */
    public static boolean getCheckCtrl() {
        return AdControlUtil.getCheckCtrl("check_ctrl");
    }

    /**
     * An online param of the config ("online_params" object), "" when not set. Joins
     * SelfAgent.getOnlineParam(key) (adboost.model.AdConfig2, loaded by SelfAgent.initData from
     * the same config), which must read this object.
     */
    public static String getOnlineParam(String key) {
        return onlineParams.optString(key);
    }

    /** Joins AdsAgent.isInterstitialLoaded(page). */
    public static boolean hasInterstitial(String page) {
        return false;
    }

    /** Joins AdsAgent.showInterstitial(page). */
    public static void showInterstitial(String page) {
    }

    /** Joins ads.AdManager.hasVideo(page). */
    public static boolean hasVideo(String page) {
        return false;
    }

    /** Joins AdsAgent.showVideo(page). */
    public static void showVideo(String page) {
    }

    /** Joins AdsAgent.isBannerReady(page). */
    public static boolean hasBanner(String page) {
        return false;
    }

    /** Joins AdsAgent.showBottomBanner(activity). */
    public static void showBanner(Activity activity) {
    }

    /** Joins AdsAgent.setAdsListener(listener). */
    public static void setAdListener(AdListener listener) {
        adListener = listener;
    }

    private static void readOnlineParams() {
        String config = AppStarter.prefs.getString("last_app_data");
        try {
            JSONObject params = TextUtils.isEmpty(config) ? null : new JSONObject(config).optJSONObject("online_params");
            if (params != null) {
                onlineParams = params;
            }
        } catch (Exception e) {
            Logger.error("online params error", e);
        }
    }

    /** After each applied config: fresh online params, and the start result for the init listeners. */
    private static final class ConfigApplied implements CallHandler {
        @Override
        public void onCall() {
            readOnlineParams();
            // joins SelfAgent.initData(ActivityStore.mainActivity)
            ActivityStore.notifyInitResult(ComplianceUtil.isRestricted() ? 1 : 0);
        }
    }
}
