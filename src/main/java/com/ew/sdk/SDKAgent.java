package com.ew.sdk;

import android.app.Activity;
import android.content.Context;

import com.ew.sdk.adboost.SelfAgent;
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
            SelfAgent.initData(activity);
            // joins AdsAgent.init(activity)
            DataAgent.initData(activity);
            DataAgent.onCreate(activity);
            com.ew.sdk.task.TaskAgent.initData(activity);
            ActivityStore.load(new ConfigApplied());
        }
        SelfAgent.onCreate(activity);
        // joins AdsAgent.onCreate(activity)
    }

    public static void onResume(Activity activity) {
        SelfAgent.onResume(activity);
        // joins AdsAgent.onResume(activity)
        DataAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        SelfAgent.onPause(activity);
        // joins AdsAgent.onPause(activity)
        DataAgent.onPause(activity);
    }

    public static void onDestroy(Activity activity) {
        SelfAgent.onDestroy(activity);
        // joins AdsAgent.onDestroy(activity)
        com.ew.sdk.task.TaskAgent.onDestroy(activity);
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

    /** The exit dialog (a self-promoted app, quit or cancel); without a campaign the app exits. */
    public static void showExit(Activity activity, ExitListener listener) {
        SelfAgent.showExit(activity, listener);
    }

    public static void exit(Context context) {
        DataAgent.onExit(context);
        BaseApplication.exitApp();
    }

    /** True while a config "ctrl" rule holds for position "check_ctrl" (the app then skips its rate dialog). */
    public static boolean getCheckCtrl() {
        return AdControlUtil.getCheckCtrl("check_ctrl");
    }

    /** An online param of the config ("online_params" object, read by adboost.model.AdConfig2), "" when not set. */
    public static String getOnlineParam(String key) {
        return SelfAgent.getOnlineParam(key);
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

    /** After each applied config: fresh self-promotion settings, and the start result for the init listeners. */
    private static final class ConfigApplied implements CallHandler {
        @Override
        public void onCall() {
            SelfAgent.initData(ActivityStore.mainActivity);
            ActivityStore.notifyInitResult(ComplianceUtil.isRestricted() ? 1 : 0);
        }
    }
}
