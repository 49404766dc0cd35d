/*
 * Static entry point the host app calls into the task SDK. It starts the presenter once, answers
 * whether a task exists for a display location, and shows tasks as dialogs, lists, banner, native
 * or interstitial views through TaskDisplayManager. It also forwards reward and currency settings
 * into TaskConfig and TaskRewardManager. Each availability check first takes a type limit for its
 * location from TaskDataManager and then asks TaskRewardManager. The banner check is also blocked
 * by several shared TaskConfig busy flags and by a one-shot home-interstitial flag, and
 * selfOnResume clears those TaskConfig flags and dispatches rewards.
 */
package com.ew.sdk.task;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ew.sdk.plugin.ActiveListener;
import com.ew.sdk.plugin.ActivityStore;
import com.ew.sdk.task.data.TaskDataManager;
import com.ew.sdk.task.data.TaskReporter;
import com.ew.sdk.task.actuator2.TaskDisplayManager;
import com.ew.sdk.task.actuator2.TaskLabels;
import com.ew.sdk.task.manager.TaskRewardManager;
import com.ew.sdk.task.actuator3.TaskExperienceTimer;
import com.ew.sdk.task.actuator3.TaskPresenter;
import com.ew.sdk.task.util.TaskConfig;
import com.ew.sdk.task.util.TaskUtils;
import com.ew.sdk.task.view.TaskShowMsg;

/**
 * 外部调用接口
 */
public class TaskAgent {
    /**
     * Guards initData so the presenter is started at most once; onDestroy does not reset it, so a
     * later initData after onDestroy does nothing.
     */
    private static boolean isInit;
    /**
     * Set when an interstitial is shown for the "home" code, and consumed by the next
     * hasBannerTaskData call that gets as far as checking it.
     */
    private static boolean showHomeInter;

    /**
     * Public static listeners assigned by callers; onDestroy sets both to null.
     */
    public static ActiveListener taskActiveListener;
    public static TaskRewardsListener rewardsListener;

    /**
     * 初始化
     */
    public static void initData(Context context) {
        if (!isInit) {
            isInit = true;
            TaskPresenter.getInstance().startPresenter();
        }
    }

    public static void recycle(Activity activity) {
    }

    /**
     * 是否有任务可以展示
     */
    public static boolean hasData(int taskType, boolean isDaily, String location) {
        // isDaily and location are passed to TaskRewardManager unchanged.
        return TaskRewardManager.getInstance().hasData(taskType, isDaily, location);
    }

    /**
     * 显示对话框
     */
    public static void showTaskByDialog(Activity activity, int type, String code) {
        // Uses POP_WINDOW as the default display style.
        showTaskByDialog(activity, type, code, TaskShowLocationType.POP_WINDOW);
    }

    /**
     * 显示对话框
     */
    public static void showTaskByDialog(Activity activity, int type, String code, String popType) {
        // Converts the caller's numeric type into the location-type string that TaskDisplayManager
        // expects.
        String taskType = TaskLabels.getInstance().getLocationType(type);
        TaskDisplayManager.getInstance().showPopWindow(activity, taskType, code, popType, null);
    }

    /**
     * 展示列表
     */
    public static void showTaskList(Activity activity, int type, String code) {
        // A NullPointerException from the label lookup or the display call is printed and
        // swallowed; any other exception reaches the caller.
        try {
            String taskType = TaskLabels.getInstance().getLocationType(type);
            TaskDisplayManager.getInstance().showTaskList(activity, taskType, code);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取banner任务view
     */
    public static View getTaskBannerView(int screenType, TaskViewListener viewListener) {
        // Banner and native views are built against ActivityStore.currentActivity, not against an
        // activity passed in by the caller.
        Activity activity = ActivityStore.currentActivity;
        return TaskDisplayManager.getInstance().showBannerTask(activity, screenType, viewListener);
    }

    /**
     * 获取原生任务view
     */
    public static View getTaskNativeView(TaskViewListener viewListener) {
        Activity activity = ActivityStore.currentActivity;
        return TaskDisplayManager.getInstance().showNativeTask(activity, viewListener);
    }

    /**
     * 展示插屏任务
     *
     * @param code 游戏内广告位标识
     */
    public static void showTaskInterstitialView(String code, TaskViewListener viewListener) {
        Activity activity = ActivityStore.currentActivity;
        // Calling equals on the literal means a null code just skips the flag.
        if ("home".equals(code)) {
            showHomeInter = true;
        }
        TaskDisplayManager.getInstance().showInterstitial(activity, code, viewListener);
    }

    /**
     * 是否有banner任务可以展示
     */
    public static boolean hasBannerTaskData() {
        // The busy flags are tested in this order and the first one set returns false, so
        // showHomeInter is consumed only when none of the earlier flags is set.
        if (TaskConfig.isShowTips) {
            TaskUtils.log("showing native");
            return false;
        }
        if (TaskConfig.isRunning) {
            TaskUtils.log("showIngDetailIng");
            return false;
        }
        // One-shot: after a home interstitial, exactly one banner check that reaches this point
        // returns false and clears the flag, and the next check proceeds.
        if (showHomeInter) {
            showHomeInter = false;
            TaskUtils.log("showing home interstitial");
            return false;
        }
        if (TaskConfig.isCompleteReport) {
            TaskUtils.log("showing showBannerRule");
            return false;
        }
        if (TaskConfig.isOffline) {
            TaskUtils.log("executeIng showBannerRule");
            return false;
        }
        if (TaskConfig.isInstallCheck) {
            TaskUtils.log("showTaskListIng");
            return false;
        }

        // For SDK_BANNER the location's type limit goes to hasData with isDaily false, the same
        // path the native and interstitial checks use.
        String location = TaskShowLocationType.SDK_BANNER;
        int taskType = TaskDataManager.getInstance().getTypeLimit(location);
        return hasData(taskType, false, location);
    }

    /**
     * 是否有原生任务可以展示
     */
    public static boolean hasNativeTaskData() {
        String location = TaskShowLocationType.SDK_NATIVE;
        int taskType = TaskDataManager.getInstance().getTypeLimit(location);
        return hasData(taskType, false, location);
    }

    /**
     * 是否有插屏任务可以展示
     */
    public static boolean hasInterstitialTaskData() {
        String location = TaskShowLocationType.SDK_INTERSTITIAL;
        int taskType = TaskDataManager.getInstance().getTypeLimit(location);
        return hasData(taskType, false, location);
    }

    /**
     * 打点统计
     */
    public static void statisticalWindowEvent(String code) {
        TaskReporter.getInstance().reportGameWindowEvent(code);
    }

    /**
     * 设置金币自定义货币名称
     */
    public static void setCoinUnit(String coinUnit) {
        // Written straight into static TaskConfig, so it applies to every display that reads it
        // afterwards.
        TaskConfig.coinUnit = coinUnit;
    }

    /**
     * 设置自定义货币的兑换比例
     */
    public static void setCoinCurrency(float coinCurrency) {
        TaskConfig.scale = coinCurrency;
    }

    /**
     * 设置OfferWall不显示金币
     */
    public static void setOfferNotShowCoins() {
        // Clears TaskConfig.isOnline; nothing in this class sets it back to true.
        TaskConfig.isOnline = false;
    }

    /**
     * 设置金币自定义货币icon
     */
    public static void setRewardsIcon(String icon) {
        TaskConfig.rewardsIcon = icon;
    }

    /**
     * 设置金币数目展示格式
     */
    public static void setRewardsCount(int style) {
        TaskConfig.rewardsStyle = style;
    }

    /**
     * 设置是否打开奖励提示弹窗
     */
    public static void isOpenRemindDialog(boolean isOpen) {
        TaskConfig.enabled = isOpen;
    }

    /**
     * 设置奖励
     */
    public static void setRewards(String taskId, String sdkName, String sdkType, int taskCoin, float taskMoney) {
        TaskRewardManager.getInstance().setRewards(taskId, sdkName, sdkType, taskCoin, taskMoney);
    }

    /**
     * 设置任务列表界面头部信息
     */
    public static void setTaskListHead(String pic, String name, String describe) {
        TaskRewardManager.getInstance().setTaskListHead(pic, name, describe);
    }

    /**
     * 设置任务完成
     */
    public static void setTaskFinished(String taskId, boolean complete) {
        TaskUtils.log("complete task:" + taskId);
        TaskRewardManager.getInstance().setTaskFinished(taskId, complete);
    }

    /**
     * 重置展示状态，停止计时并下发奖励
     */
    public static void selfOnResume(Activity activity) {
        TaskUtils.log("Task_PeiQiPig selfOnResume");

        // Resets every TaskConfig flag that hasBannerTaskData tests, so banners can be offered
        // again; showHomeInter is left as it is.
        TaskShowMsg.showRewardsTask = null;
        TaskConfig.isOffline = false;
        TaskConfig.isShowTips = false;
        TaskConfig.isRunning = false;
        TaskConfig.isCompleteReport = false;
        TaskConfig.isInstallCheck = false;

        // The open dialog is dismissed before the experience check and the reward dispatch run
        // against the resumed activity.
        TaskDisplayManager.getInstance().dismissDialog();
        TaskExperienceTimer.getInstance().checkExperience(false);
        TaskDisplayManager.getInstance().dispatchRewards(activity, false);
    }

    /**
     * Drops the static listener references and zeroes TaskConfig.lastUpdateTime; isInit stays
     * true.
     */
    public static void onDestroy(Context context) {
        if (taskActiveListener != null) {
            taskActiveListener = null;
        }
        if (rewardsListener != null) {
            rewardsListener = null;
        }
        TaskConfig.lastUpdateTime = 0;
    }

    public static void pushTask(Context context, int type) {

    }
}
