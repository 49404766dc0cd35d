/*
 * Single entry point for putting tasks on screen and for completing and closing them. Each show
 * method asks TaskPresenter for a task, gets an actuator from TaskActuatorFactory, stamps the task
 * with entry and location types and hands both to a view. The list opens WebActivity, banner and
 * native return a View, and pop windows and interstitials are dialogs. Those dialogs share a
 * one-at-a-time gate through TaskConfig.isAutoRefresh and currentDialog, released only by
 * dismissDialog. completeTask records and reports finished tasks; dispatchRewards later pays their
 * rewards, marks them closed and clears the stored lists.
 */
package com.ew.sdk.task.actuator2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.ew.sdk.R;
import com.ew.sdk.common.Logger;
import com.ew.sdk.plugin.ActivityStore;
import com.ew.sdk.task.TaskAgent;
import com.ew.sdk.task.TaskViewListener;
import com.ew.sdk.task.actuator.TaskActuator;
import com.ew.sdk.task.actuator.TaskActuatorFactory;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.actuator3.TaskActuatorImpl;
import com.ew.sdk.task.actuator3.TaskPresenter;
import com.ew.sdk.task.data.TaskDataManager;
import com.ew.sdk.task.data.TaskReporter;
import com.ew.sdk.task.util.TaskConfig;
import com.ew.sdk.task.util.TaskState;
import com.ew.sdk.task.util.TaskUtils;
import com.ew.sdk.task.view.TaskBanner;
import com.ew.sdk.task.view.TaskInterstitial;
import com.ew.sdk.task.view.TaskNative;
import com.ew.sdk.task.view.TaskPopWindow;
import com.ew.sdk.task.view.TaskShowMsg;
import com.ew.sdk.task.view.WebActivity;

import java.util.List;
import java.util.Map;

/**
 * 广告显示逻辑
 */
public class TaskDisplayManager {
    /**
     * Created eagerly; every caller shares currentDialog through this one instance.
     */
    private static final TaskDisplayManager instance = new TaskDisplayManager();
    /**
     * Holds the one dialog currently shown; a pop window or interstitial asked for while it is
     * shown is not shown and does not replace it.
     */
    Dialog currentDialog = null;

    private TaskDisplayManager() {
    }

    public static TaskDisplayManager getInstance() {
        return instance;
    }

    /**
     * 广告墙显示入口
     */
    public void showTaskList(Activity context, String taskType, String offerType) {
        // Only ActivityNotFoundException is caught; other failures reach the caller.
        try {
            Logger.log("TaskManager reset markTaskListExecute");
            // These global flags and the task and offer types are set before the refresh and the
            // activity start, so both see the new values.
            TaskConfig.isDebug = false;
            TaskConfig.isInstallCheck = true;
            Logger.log("Task_PeiQiPig showTaskList:" + taskType + " taskEnterType:" + offerType);
            TaskConfig.newTaskType = taskType;
            TaskConfig.offerType = offerType;
            TaskPresenter.getInstance().refreshTasks(true);
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("taskListKey", true);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 横幅广告显示入口
     */
    public View showBannerTask(Activity context, int style, TaskViewListener listener) {
        String enterType = "sdk_banner";
        String showType = "sdk_banner";
        // Returns null when no task is prepared, the context is null or no actuator exists for the
        // task, so callers must handle a null view.
        TaskInfo taskInfo = (TaskInfo) TaskPresenter.getInstance().prepareTask(false, TaskConfig.listTaskType, showType);
        if (null != taskInfo) {
            TaskActuator taskActuator = TaskActuatorFactory.createActuator(taskInfo);
            if (context != null) {
                if (null != taskActuator) {
                    taskActuator.setTask(taskInfo);
                    taskInfo.setEnterType(enterType);
                    taskInfo.setShowLocationType(showType);
                    TaskBanner bannerView = new TaskBanner(context, taskInfo, taskActuator, style, listener);
                    bannerView.showTask();
                    return bannerView;
                }
            }
        }
        return null;
    }

    /**
     * Native广告显示入口
     */
    public View showNativeTask(Activity context, TaskViewListener listener) {
        try {
            if (context != null) {
                String enterType = "sdk_native";
                // Uses the offer task type, and the entry type string doubles as the location
                // passed to prepareTask.
                TaskInfo taskInfo = (TaskInfo) TaskPresenter.getInstance().prepareTask(false, TaskConfig.offerTaskType, enterType);
                if (null != taskInfo) {
                    // 如果没有图片，则切换为默认样式
                    TaskShowGate.getInstance().checkNativeImage(taskInfo);
                    // checkNativeImage's result is ignored: a missing image only starts a
                    // download, and the view is still built with whatever style the content now
                    // holds.
                    TaskActuator taskActuator = TaskActuatorFactory.createActuator(taskInfo);
                    if (null != taskActuator) {
                        taskInfo.setEnterType(enterType);
                        taskActuator.setTask(taskInfo);
                        String showType = "sdk_native";
                        taskInfo.setShowLocationType(showType);// Native广告位置
                        TaskNative taskNative = new TaskNative(context, taskInfo, taskActuator, listener);
                        taskNative.showTask();
                        return taskNative;
                    }
                }
            }
        } catch (NullPointerException e) {
            // A null pointer anywhere in the setup is printed and turns into a null return.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 悬浮窗广告显示入口
     */
    public void showPopWindow(Activity activity, String taskName, String enterType, String showLocation, TaskInfo taskInfo) {
        try {
            // channel is stored globally because onTaskClosed compares a closing task's location
            // with it to decide whether to dismiss this window.
            TaskConfig.searchTaskType = taskName;
            TaskConfig.channel = showLocation;
            if (taskInfo == null) {
                taskInfo = (TaskInfo) TaskPresenter.getInstance().prepareTask(false, taskName, showLocation);
            } else {
                // A task passed in by the caller is flagged as a banner pop window and its
                // interstitial page is cleared, so scheduleHomeDismiss does not treat it as a
                // home-page interstitial.
                taskInfo.setBannerPopWindow(true);
                taskInfo.setInterstitialPage(null);
            }
            TaskActuator taskActuator = TaskActuatorFactory.createActuator(taskInfo);
            if (null != taskActuator) {
                taskActuator.setTask(taskInfo);
                taskInfo.setEnterType(enterType);
                taskInfo.setShowLocationType(showLocation);
                // Built even when the gate below is closed; in that case it is dropped without
                // being shown.
                TaskPopWindow window = new TaskPopWindow(activity, R.style.ew_task_full_dialog, taskInfo, taskActuator);
                // isAutoRefresh is set while a pop-up or interstitial is shown; a new window is then
                // neither shown nor made currentDialog. dismissDialog clears it.
                if (!TaskConfig.isAutoRefresh) {
                    TaskConfig.isAutoRefresh = true;
                    currentDialog = window;
                    window.showTask();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Interstitial广告显示入口
     */
    public void showInterstitial(final Activity context, String interstitialPage, final TaskViewListener listener) {
        try {
            // The work goes to ActivityStore.handler, so this returns before the task is prepared
            // or shown; only an exception from posting is caught here.
            ActivityStore.handler.post(new ShowInterstitialTask(this, context, interstitialPage, listener));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 任务完成
    public void completeTask(TaskInfo taskInfo) {
        // A null task does nothing.
        if (taskInfo != null) {
            TaskShowMsg.showRewardsTask = taskInfo;
            taskInfo.setTaskState(TaskState.COMPLETED);
            // Clears the stored in-progress task now that this one has finished.
            TaskDataManager.getInstance().saveExecuteTask((TaskInfo) null);
            // startStatistics must run before setStatisticRunning(true), since the running report
            // is sent only while that flag is still false.
            startStatistics(taskInfo);
            taskInfo.setStatisticRunning(true);
            taskInfo.setCloseTaskTime(System.currentTimeMillis());
            // The task stays in the complete list until dispatchRewards marks it closed and clears
            // the list.
            TaskDataManager.getInstance().addCompleteTask(taskInfo);
            TaskDataManager.getInstance().updateTask(taskInfo);
            TaskPresenter.getInstance().refreshTasks(true);
            String locationType = taskInfo.getShowLocationType();
            TaskUtils.log(" complete task, taskId:" + taskInfo.getId() + " locationType:" + locationType);
            // Location-specific completion handling runs last, after the task is saved and the
            // task list refreshed.
            TaskActuatorImpl.getInstance().handleComplete(taskInfo, locationType);
        }
    }

    /**
     * 任务上报
     */
    private void startStatistics(TaskInfo taskInfo) {
        if (TaskUtils.isStatisticsEnabled(taskInfo)) {// 任务是否参与统计
            // The running report needs an API level above 23, a task not yet marked running and a
            // statistic time; otherwise only the completion report below is sent.
            if (Build.VERSION.SDK_INT > 23 && !taskInfo.isStatisticRunning() && TaskUtils.hasStatisticTime(taskInfo)) {
                TaskUtils.log("statistics running");
                TaskReporter.getInstance().reportRunning(taskInfo);
            }
        }
        TaskReporter.getInstance().reportComplete(taskInfo);// 未参与统计也需要上报
    }

    /**
     * 奖励
     */
    public synchronized void dispatchRewards(Activity activity, boolean isTaskAgentRefreshTimer) {
        Map<String, Integer> rewardsMsg = TaskDataManager.getInstance().getRewardsMsg();
        if (rewardsMsg != null && rewardsMsg.size() > 0) {
            boolean hasRewards = false;
            if (null != TaskAgent.rewardsListener) {
                // hasRewards only records that a rewards listener exists, even if every amount is
                // zero, so the fallback listener below is then skipped.
                hasRewards = true;
                for (String key : rewardsMsg.keySet()) {
                    int v = rewardsMsg.get(key);
                    // Zero or negative amounts are skipped; with {coin=5, gem=0} only
                    // onReward(activity, "coin", 5) is called.
                    if (v <= 0) {
                        continue;
                    }
                    Logger.log("Task_PeiQiPig rewards user:" + v + " " + key);
                    TaskAgent.rewardsListener.onReward(activity, key, v);
                }
            }
            // 没有 rewardsListener 时使用 taskActiveListener
            if (TaskAgent.taskActiveListener != null && !hasRewards) {
                for (String key : rewardsMsg.keySet()) {
                    int v = rewardsMsg.get(key);
                    if (v <= 0) {
                        continue;
                    }
                    Logger.log("Task_PeiQiPig rewards user:" + v + " " + key);
                    // The fallback listener gets only the amount, not the reward name, once per
                    // positive entry.
                    TaskAgent.taskActiveListener.onReward(activity, v);
                }
            }

        }
        // Completed tasks are closed and reported even when there were no rewards or no listener.
        List<TaskInfo> completeTaskList = TaskDataManager.getInstance().getCompleteTasks();
        if (completeTaskList != null && completeTaskList.size() > 0) {
            for (TaskInfo task : completeTaskList) {
                task.setTaskState(TaskState.CLOSE);
                TaskDataManager.getInstance().updateTask(task);
                TaskReporter.getInstance().reportRewards(task);
            }
        }
        // Both stores are cleared at the end, so rewards not delivered for lack of a listener are
        // dropped as well.
        TaskDataManager.getInstance().clearCompleteTasks();
        TaskDataManager.getInstance().clearRewardsMsg();
    }

    /**
     * 关闭任务
     *
     * @param taskInfo    关闭任务，需要看一下是否是首页任务，首页任务定时关闭，不进行关闭逻辑
     * @param closeWindow 为 true 时不关闭弹窗
     */
    public void onTaskClosed(TaskInfo taskInfo, boolean closeWindow) {
        // Nothing happens unless a dialog is registered; a NullPointerException, for example from
        // a null task or a null channel, is printed and ignored.
        try {
            if (currentDialog != null) {
                // A home-page interstitial is left up, and a delayed dismissal is scheduled
                // instead.
                if (scheduleHomeDismiss(taskInfo)) {
                    return;
                }
                if (closeWindow) {
                    return;
                }
                String locationType = taskInfo.getShowLocationType();
                if (!TextUtils.isEmpty(locationType)) {
                    // channel is the location last passed to showPopWindow; a task from any other
                    // location leaves the dialog up.
                    if (TaskConfig.channel.equals(locationType) || "sdk_inter".equals(locationType)) {// 如果是scene,或者插屏，关闭就关闭弹层
                        dismissDialog();
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static nested class that holds the manager explicitly and serves as the delayed dismissal
     * action.
     */
    private static class TaskRunnable implements Runnable {

        final TaskDisplayManager owner;

        private TaskRunnable(TaskDisplayManager owner) {
            this.owner = owner;
        }
        
        @Override
        public void run() {
            // Acts on currentDialog as it stands when the delay ends.
            owner.dismissDialog();
        }
    }

    /**
     * 首页插屏8s后隐藏
     *
     * @return true 定时关闭，false立即关闭
     */
    private boolean scheduleHomeDismiss(TaskInfo taskInfo) {
        try {
            // The interstitial page decides, not the location type; showPopWindow clears it for
            // tasks passed in by the caller.
            String locationType = taskInfo.getInterstitialPage();
            if ("home".equals(locationType)) {
                // Posted with an 8000 ms delay on the shared handler; the caller returns at once
                // and the dialog stays up until then.
                ActivityStore.handler.postDelayed(new TaskRunnable(this), 8000);
                return true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 隐藏界面
     */
    public void dismissDialog() {
        // With no dialog registered this does nothing and leaves the isAutoRefresh gate as it is.
        if (currentDialog != null) {
            if (currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
            // Only pop windows and interstitials are recycled; any other Dialog is only dismissed.
            if (currentDialog instanceof TaskPopWindow) {
                ((TaskPopWindow) currentDialog).recycle();// 回收广告draw资源
            }

            if (currentDialog instanceof TaskInterstitial) {
                ((TaskInterstitial) currentDialog).recycle();//回收插屏资源
            }
            // Cleared after recycling, so repeated calls do nothing; the next pop-up may show.
            currentDialog = null;
            TaskConfig.isAutoRefresh = false;
        }
    }
}
