/*
 * Static entry point for the self-run ad features. The lifecycle hooks set up shared state once,
 * and each has or show method first asks adCtrl whether the ad type is blocked before it consults
 * the offer, push, native or icon stores. Offer calls go either to TaskAgent or to OfferAd,
 * depending on PluginConfig.offerMode. Icon and exit work is posted to the activity's UI thread as
 * small Runnable tasks. Settings are kept in AdboostConfig, and push enablement is also saved in
 * preferences.
 */
package com.ew.sdk.adboost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ew.sdk.common.AdControlUtil;
import com.ew.sdk.common.ConfigManager;
import com.ew.sdk.common.Logger;
import com.ew.sdk.adboost.listener.ExitCallback;
import com.ew.sdk.adboost.listener.IconCallback;
import com.ew.sdk.adboost.reward.TaskDispatcher;
import com.ew.sdk.adboost.model.AdConfig2;
import com.ew.sdk.adboost.model.AdDataStore;
import com.ew.sdk.adboost.model.NativeAdData;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.plugin.ActiveListener;
import com.ew.sdk.plugin.ActivityStore;
import com.ew.sdk.plugin.AppStarter;
import com.ew.sdk.plugin.PluginConfig;
import com.ew.sdk.task.TaskAgent;

import java.util.ArrayList;
import java.util.List;

public class SelfAgent {
    /**
     * Stored by setTaskActivedListener; the reward checks in this class pass either their own
     * listener or null, not this field.
     */
    public static ActiveListener activeListener;
    /**
     * Guards the one-time setup in onCreate; it is never reset, so later activities skip that
     * setup.
     */
    private static boolean isInit;

    public static void onCreate(Activity activity) {
        if(!isInit){
            isInit = true;
            AppStarter.prefs.putLong("last_app_start_time", System.currentTimeMillis());
            // 1 means enabled and 2 means disabled, as setPushEnable stores them; a value of 0 or
            // less leaves the default of true in place.
            int pushEnable = AppStarter.prefs.getInt("app_push_enable");
            if (pushEnable > 0) {
                AdboostConfig.pushEnabled = pushEnable == 1;
            }
            Intent intent = activity.getIntent();
            if (intent != null) {
                // A missing extra counts as false; this is read only from the first activity's
                // intent.
                AdboostConfig.fromNotification = intent.getBooleanExtra("push_intent_click", false);
                Logger.debug("from notify = " + AdboostConfig.fromNotification);
            }
            TaskDispatcher.start();

            try {
                // Builds the class name from this class's package: com.ew.sdk.adboost becomes
                // com.ew.sdk.data.DataAgent, and reporting is marked available only if that class
                // exists.
                String pkg = SelfAgent.class.getPackage().getName().replace("adboost", "data.DataAgent");
                //判断类是否存在
                if (ConfigManager.classExists(pkg)) {
                    //有上报功能
                    AdboostConfig.dataAgentAvailable = true;
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        // Runs on every call, outside the one-time block, so IconManager sees each activity and
        // not just the first.
        IconManager.onCreate(activity);
    }

    public static void initData(Context activity) {
        // AdConfig2 loads first from the cached app data, and then AppDataLoader parses campaign
        // and push settings from the same string.
        AdConfig2.load(AppStarter.prefs.getString("last_app_data"));
        new AppDataLoader().onCall();
    }

    public static void onResume(Activity activity) {
        // Checks the active-task reward on each resume with no listener, and then lets TaskAgent
        // react to the resume.
        TaskDispatcher.checkActiveReward((ActiveListener) null);
        TaskAgent.selfOnResume(activity);
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        IconManager.onDestroy(activity);
    }

    public static void showMore() {
        try {
            // hasMore does not go through adCtrl, so the more entry is not gated by the ad
            // switches.
            if (!SelfAgent.hasMore()) {
                return;
            }
            MoreAd.getInstance().show();
        } catch (Exception e) {
            Logger.logError("showMore error", e);
        }
    }

    public static void setTaskActivedListener(ActiveListener activeListener) {
        SelfAgent.activeListener = activeListener;
    }

    /***
     * 显示公共对侧
     */
    public static void showOffer(int coins, String userId) {
        try {
            // Passing usePopup true makes the offer-mode-1 check use no page filter; mode 1 then
            // shows TaskAgent's list, and any other mode shows OfferAd.
            if (!SelfAgent.hasOffer(coins, true)) {
                Logger.debug("task !hasOffer");
                return;
            }
            if (PluginConfig.offerMode == 1) {
                Logger.debug("show taskList");
                TaskAgent.showTaskList(ActivityStore.currentActivity, coins, userId);
                return;
            }
            OfferAd.getInstance().show(coins);
        } catch (Exception e) {
            Logger.logError("showOffer error", e);
        }
    }

    /***
     * 弹出对侧任务
     */

    public static void showOfferTask() {
        // Calls the next overload with 0 coins, and that one adds a null user id.
        SelfAgent.showOfferTask(0);
    }

    public static void showOfferTask(int coins) {
        SelfAgent.showOfferTask(coins, null);
    }

    public static void showOfferTask(int coins, String userId) {
        try {
            // Passes usePopup false, so in offer mode 1 the check is made for the "popwindow"
            // page.
            if (!SelfAgent.hasOffer(coins, false)) {
                return;
            }
            if (PluginConfig.offerMode == 1) {
                TaskAgent.showTaskByDialog(ActivityStore.currentActivity, coins, userId);
                return;
            }
            OfferAd.getInstance().showTask(coins);
        } catch (Exception e) {
            Logger.logError("showOffer error", e);
        }
    }

    public static void showOfferTask(int coins, String userId, String title) {
        try {
            if (!SelfAgent.hasOffer(coins, false)) {
                return;
            }
            if (PluginConfig.offerMode == 1) {
                // Only the TaskAgent path receives the title; OfferAd.showTask takes only the
                // coins.
                TaskAgent.showTaskByDialog(ActivityStore.currentActivity, coins, userId, title);
                return;
            }
            OfferAd.getInstance().showTask(coins);
        } catch (Exception e) {
            Logger.logError("showOffer error", e);
        }
    }

    /***
     * 判断是否有公共对侧
     */
    public static boolean hasOffer() {
        return SelfAgent.hasOffer(0);
    }

    public static boolean hasOffer(int coins) {
        if (SelfAgent.adCtrl(AdType.offer, null)) {
            return false;
        }
        // In offer mode 1, this overload checks TaskAgent data for the "popwindow" page.
        if (PluginConfig.offerMode == 1) {
            return TaskAgent.hasData(coins, false, "popwindow");
        }
        return OfferAd.getInstance().hasOffer(coins);
    }

    public static boolean hasOffer(int coins, boolean usePopup) {
        if (SelfAgent.adCtrl(AdType.offer, null)) {
            return false;
        }
        if (PluginConfig.offerMode == 1) {
            // usePopup true passes a null page, and false passes "popwindow"; usePopup itself is
            // forwarded in both cases.
            if (usePopup) {
                return TaskAgent.hasData(coins, usePopup, null);
            }
            return TaskAgent.hasData(coins, usePopup, "popwindow");
        }
        return OfferAd.getInstance().hasOffer(coins);
    }

    public static boolean hasOffer(int coins, boolean usePopup, String userId) {
        if (SelfAgent.adCtrl(AdType.offer, null)) {
            return false;
        }
        if (PluginConfig.offerMode == 1) {
            // The user id goes in the third argument of hasData, where the other overloads pass a
            // page name.
            return TaskAgent.hasData(coins, usePopup, userId);
        }
        return OfferAd.getInstance().hasOffer(coins);
    }

    /***
     * 判断是否有更多入口
     */
    public static boolean hasMore() {
        return MoreAd.getInstance().hasMore();
    }

    /***
     * 显示推送
     */
    public static void showPush(Context context) {
        try {
            // Shows the campaign's push ad only when there is one.
            if (!SelfAgent.hasPush()) {
                return;
            }
            PushAd.showOptPush(context);
        } catch (Exception e) {
            Logger.logError("showPush error", e);
        }
    }

    /***
     * 判断是否有推送
     */
    public static boolean hasPush() {
        // Blocked by adCtrl under the push key; otherwise it is true only when AdDataStore holds a
        // push ad.
        if (SelfAgent.adCtrl(AdType.push, null)) {
            return false;
        }
        if (!AdDataStore.hasAd(AdType.push)) {
            return false;
        }
        return true;
    }

    /***
     * 判断是否有关注享币
     */
    public static boolean hasFollowTask() {
        // Follow tasks and per-package tasks share the offer switch, so blocking offers hides them
        // too.
        if (SelfAgent.adCtrl(AdType.offer, null)) {
            return false;
        }
        return AdDataStore.hasFollowTask();
    }

    public static boolean hasTask(String pkg) {
        if (SelfAgent.adCtrl(AdType.offer, null)) {
            return false;
        }
        return AdDataStore.hasTask(pkg);
    }

    public static void clickTask(String pkg, int coins) {
        // Not gated by adCtrl, so the click is recorded whatever the switches say.
        AdDataStore.clickTask(pkg, coins);
    }

    /***
     * 获取原生广告类容
     */
    public static NativeAdData getNativeAdData(String positionId) {
        // The position id reaches AdControlUtil.isAdBlocked, and no other adCtrl call in this
        // class passes one. A NativeAdData is built whatever getSelfAdData returns.
        if (SelfAgent.adCtrl(AdType.nativeAd, positionId)) {
            return null;
        }
        SelfAdData adData = AdDataStore.getSelfAdData(AdType.nativeAd);
        NativeAdData d = new NativeAdData();
        d.setSelfAdData(adData, AdType.nativeAd);
        return d;
    }

    public static NativeAdData getNativeAdData() {
        return SelfAgent.getNativeAdData(null);
    }

    /***
     * 通过flavor获取原生素材
     */
    public static List<NativeAdData> getSelfNativeAdData(String flavor, int limits) {
        // Returns null when blocked, but an empty list when the store returns null, so null means
        // blocked and an empty list means there is no material.
        if (SelfAgent.adCtrl(AdType.selfNative, null)) {
            return null;
        }
        List<SelfAdData> selfs = AdDataStore.getSelfAdDataList(flavor, limits);
        List<NativeAdData> ns = new ArrayList<NativeAdData>();
        if (selfs != null) {
            NativeAdData nativeAdData;
            for (SelfAdData t : selfs) {
                nativeAdData = new NativeAdData();
                nativeAdData.setSelfAdData(t, AdType.selfNative);
                ns.add(nativeAdData);
            }
        }
        return ns;
    }

    /***
     * 广告总开关控制
     * @param app_key 后台广告开关key
     */
    public static boolean adCtrl(String key, String app_key) {
        // Returns true when the ad must be withheld. When PluginConfig.needUpdate is false nothing
        // is blocked; otherwise the start-up delay, AdControlUtil and AdConfig2 are checked in
        // that order, and any of them can block. Only the last check logs an ad event.
        if (!PluginConfig.needUpdate) {
            Logger.debug((key + " page=" + app_key) + " net connection is disabled");
            return false;
        }
        if (AppStarter.isAdDelayed()) {
            return true;
        }
        if (AdControlUtil.isAdBlocked(key, app_key, null)) {
            return true;
        }
        if (!AdConfig2.getInstance().canShow(key, null)) {
            Logger.logAdEvent(AdType.adboost, key, null, "can't show self Ad");
            return true;
        }
        return false;
    }

    /***
     * 不显示offer游戏币兑换显示html界面底部
     */
    public static void setOfferNotShowCoins() {
        AdboostConfig.offerShowCoins = false;
    }

    /***
     * 获取游戏币兑换比例默认为1<br>
     * 例如兑换比例为1000 <br>
     * 则1元美金兑换1000游玩币<br>
     */
    public static float getCoinCurrency() {
        return AdboostConfig.coinCurrency;
    }

    public static void setCoinCurrency(float coinCurrency2) {
        AdboostConfig.coinCurrency = coinCurrency2;
    }

    /***
     * 设置是否开启收到通知栏推送功能
     */
    public static void setPushEnable(boolean pushEnable) {
        AdboostConfig.pushEnabled = pushEnable;
        // Stored as 1 or 2 rather than 1 or 0, because onCreate applies only stored values above
        // 0.
        AppStarter.prefs.put("app_push_enable", Integer.valueOf(pushEnable ? 1 : 2));
    }

    /***
     * 设置游戏币单位
     */
    public static void setCoinUnit(String coinUnit2) {
        AdboostConfig.coinUnit = coinUnit2;
    }

    public static String getOnlineParam(String key) {
        return AdConfig2.getInstance().getOnlineParam(key);
    }

    /***
     * 获取总控检测状态
     */
    public static boolean getCheckCtrl() {
        // The no-argument form checks the "check_ctrl" position.
        return SelfAgent.getCheckCtrl("check_ctrl");
    }

    public static boolean getCheckCtrl(String positionId) {
        return AdControlUtil.getCheckCtrl(positionId);
    }

    public static boolean getCheckResult() {
        return AdControlUtil.getCheckResult();
    }

    /***
     * 执行激活任务奖励
     */
    public static void exeActiveTaskReward(ActiveListener activeListener2) {
        TaskDispatcher.checkActiveReward(activeListener2);
    }

    public static void exeActiveTaskReward() {
        TaskDispatcher.checkActiveReward((ActiveListener) null);
    }

    /***
     * 隐藏浮动图标
     */
    public static void hideIcon(Activity activity) {
        // Always posts to the UI thread and does no hasIcon check, unlike showIcon.
        activity.runOnUiThread(new HideIconTask());
    }

    /***
     * 显示浮动图标
     */
    public static void showIcon(Activity activity, int x, int y, int width, int height, IconCallback listener) {
        try {
            // hasIcon runs on the caller's thread; only the display is posted to the UI thread.
            if (!SelfAgent.hasIcon()) {
                return;
            }
            activity.runOnUiThread(new ShowIconTask(activity, x, y, width, height, listener));
        } catch (Exception e) {
            Logger.logError("showIcon error", e);
        }
    }

    /***
     * 判断是否有浮动图标
     */
    public static boolean hasIcon() {
        return IconManager.getInstance().hasIcon();
    }

    /***
     * 通知浮动图标点击
     */
    public static void iconClick() {
        try {
            IconAdView.adClick();
        } catch (Exception e) {
            Logger.logError("iconClick error", e);
        }
    }

    /***
     * 退出时显示
     */
    public static void showExit(Activity activity, ExitCallback callback) {
        Logger.debug("hasShowExit=" + InterstitialManager.hasShowExit);
        // While the exit page is up (the flag is set), another exit request is ignored.
        if (InterstitialManager.hasShowExit) {
            return;
        }
        // The exit ad runs on the UI thread; this method does not set hasShowExit itself.
        activity.runOnUiThread(new ShowExitTask(activity, callback));
    }
}
