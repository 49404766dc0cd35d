/*
 * Static facade whose state lives in static fields and in other agents, so a process has one SDK.
 * onCreate runs the one-time setup only on its first call, in a fixed order: config,
 * self-promotion, ads, data, tasks, then config listening. Every onCreate is then forwarded to the
 * self-promotion and ad agents, and onResume, onPause and onDestroy fan out to the agents the same
 * way. Ad queries and shows delegate directly and take a page name. No method synchronizes.
 */
package com.ew.sdk;

import android.app.Activity;
import android.content.Context;

import com.ew.sdk.adboost.SelfAgent;
import com.ew.sdk.ads.AdManager;
import com.ew.sdk.ads.AdsAgent;
import com.ew.sdk.ads.common.AdLayoutConfig;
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
 * Ads go to the ad layer (ads.AdsAgent), self-promotion to adboost.SelfAgent, tasks to
 * task.TaskAgent.
 */
public final class SDKAgent {
    /**
     * Set on the first onCreate and never cleared here, so setup runs only once.
     */
    private static boolean started;
    private static boolean autoShowPolicy = true;
    private static boolean transparentNavBar;
    private static boolean versionCheckEnable = true;

    private SDKAgent() {
    }

    public static void setDebug(boolean debug) {
        // The SDK logger and the ad layer follow the same flag.
        Logger.setDebug(debug);
        AdsAgent.setDebugEnabled(debug);
    }

    /** Full-screen SDK pages draw under a transparent navigation bar. */
    public static void setTransparentNavBar(boolean transparent) {
        transparentNavBar = transparent;
    }

    /** Whether the "home" page may show an interstitial: AdsAgent shows it once, or never. */
    public static void setHomeShowInterstitial(boolean show) {
        // Inverted: false sets homeShown to true, which makes AdsAgent treat the home interstitial
        // as already shown.
        AdsAgent.homeShown = !show;
    }

    /** The Unity video placement (read by UnityVideoAd). */
    public static void setUnityZoneId(String zoneId) {
        AdLayoutConfig.unityPlacementId = zoneId;
    }

    public static void setVersionCheckEnable(boolean enable) {
        versionCheckEnable = enable;
    }

    /** Whether the SDK asks for consent itself; the app passes false and asks with its own dialog. */
    public static void autoShowPolicy(boolean auto) {
        autoShowPolicy = auto;
    }

    public static void onCreate(Activity activity) {
        // Every activity calls onCreate, and this guard keeps the shared setup to the first call.
        if (!started) {
            started = true;
            // The first activity becomes the main one; onDestroy compares against it before ending
            // tasks, and ConfigApplied reads it.
            ActivityStore.mainActivity = activity;
            ConfigLoader.loadConfig();
            SelfAgent.initData(activity);
            AdsAgent.init(activity);
            DataAgent.initData(activity);
            DataAgent.onCreate(activity);
            com.ew.sdk.task.TaskAgent.initData(activity);
            // Registers ConfigApplied, which initializes self-promotion and ads again and reports
            // the start result each time a config is applied.
            ActivityStore.load(new ConfigApplied());
        }
        // Runs for every activity, after setup on the first call.
        SelfAgent.onCreate(activity);
        AdsAgent.onCreate(activity);
    }

    public static void onResume(Activity activity) {
        SelfAgent.onResume(activity);
        AdsAgent.onResume(activity);
        DataAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        SelfAgent.onPause(activity);
        AdsAgent.onPause(activity);
        DataAgent.onPause(activity);
    }

    public static void onDestroy(Activity activity) {
        SelfAgent.onDestroy(activity);
        AdsAgent.onDestroy(activity);
        // Task cleanup runs only when the main activity is destroyed; other activities skip it.
        if (activity == ActivityStore.mainActivity) {
            com.ew.sdk.task.TaskAgent.onDestroy(activity);
        }
    }

    /** The user's answer to the privacy policy: kept, and told to the consent listeners. */
    public static void setPolicyResult(boolean agreed) {
        // Updates the in-memory flags, stores both answers, then tells the listeners; confirm_gdpr
        // becomes true whichever way the user answered.
        PluginConfig.agreePolicy = agreed;
        PluginConfig.confirmGdpr = true;
        AppStarter.prefs.put("agree_policy", agreed);
        AppStarter.prefs.put("confirm_gdpr", true);
        ActivityStore.notifyConsent(agreed);
        // EventTracker.flush runs only on agreement; a refusal does not call it.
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
        // Lets the data agent handle the exit before BaseApplication.exitApp runs.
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

    public static boolean hasInterstitial(String page) {
        return AdsAgent.isInterstitialLoaded(page);
    }

    /** The interstitial gift of the page: a video or an interstitial, as the strategy's ratio says. */
    public static void showInterstitial(String page) {
        AdsAgent.showInterstitial(page);
    }

    public static boolean hasVideo(String page) {
        // Video availability comes from AdManager, while showing a video goes through AdsAgent.
        return AdManager.hasVideo(page);
    }

    public static void showVideo(String page) {
        AdsAgent.showVideo(page);
    }

    public static boolean hasBanner(String page) {
        return AdsAgent.isBannerReady(page);
    }

    /** The banner at the bottom of the activity. */
    public static void showBanner(Activity activity) {
        AdsAgent.showBottomBanner(activity);
    }

    /** The app's listener of every ad event. */
    public static void setAdListener(AdListener listener) {
        AdsAgent.setAdsListener(listener);
    }

    /**
     * After each applied config: fresh self-promotion settings and ad strategy, and the start
     * result for the init listeners.
     */
    private static final class ConfigApplied implements CallHandler {
        @Override
        public void onCall() {
            // Uses the main activity stored by the first onCreate, while AdsAgent gets the
            // Application instead.
            SelfAgent.initData(ActivityStore.mainActivity);
            AdsAgent.init(AppStarter.app);
            // 1 when ComplianceUtil reports a restriction, otherwise 0.
            ActivityStore.notifyInitResult(ComplianceUtil.isRestricted() ? 1 : 0);
        }
    }
}
