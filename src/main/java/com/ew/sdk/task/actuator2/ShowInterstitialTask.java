/*
 * Builds an interstitial task dialog and shows it when no other pop-up is up.
 * TaskDisplayManager.showInterstitial posts it to a handler, so all of this work runs later on
 * that handler's thread. It prepares a task for the interstitial slot, tags it with the page,
 * location and entry type, and registers the dialog as the owner's currentDialog.
 */
package com.ew.sdk.task.actuator2;

import android.app.Activity;

import com.ew.sdk.task.TaskViewListener;
import com.ew.sdk.task.actuator.TaskActuator;
import com.ew.sdk.task.actuator.TaskActuatorFactory;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.actuator3.TaskPresenter;
import com.ew.sdk.task.util.TaskConfig;
import com.ew.sdk.task.util.TaskUtils;
import com.ew.sdk.task.view.TaskInterstitial;

class ShowInterstitialTask implements Runnable {

    /**
     * Needed so that later close and dismiss calls on the same manager find this dialog through
     * currentDialog.
     */
    final TaskDisplayManager owner;
    final Activity activity;
    final String interstitialPage;
    final TaskViewListener listener;

    ShowInterstitialTask(TaskDisplayManager owner, Activity activity, String interstitialPage,
            TaskViewListener listener) {
        this.owner = owner;
        this.activity = activity;
        this.interstitialPage = interstitialPage;
        this.listener = listener;

    }

    @Override
    public void run() {
        String enterType = "sdk_interstitial";
        String showType = "sdk_inter";
        // checkInterstitialImage may switch the content style to 'default' and start a download,
        // so it runs before getInterstitialStyle reads the style below.
        TaskInfo taskInfo = (TaskInfo) TaskPresenter.getInstance().prepareTask(false, TaskConfig.hotTaskType, showType);
        TaskShowGate.getInstance().checkInterstitialImage(activity, taskInfo);
        TaskActuator taskActuator = TaskActuatorFactory.createActuator(taskInfo);
        if (null != taskActuator) {
            taskActuator.setTask(taskInfo);
            // onTaskClosed later reads this page; the value 'home' delays dismissal by 8 seconds
            // instead of closing at once.
            taskInfo.setInterstitialPage(interstitialPage);
            taskInfo.setShowLocationType(showType);// Interstitial广告位置
            taskInfo.setEnterType(enterType);
            int style = TaskUtils.getInterstitialStyle(taskInfo);
            TaskInterstitial interstitial = new TaskInterstitial(activity, style, taskInfo, taskActuator, listener);
            // Another shown dialog (isAutoRefresh) keeps this one from being shown, and it stays
            // currentDialog.
            if (!TaskConfig.isAutoRefresh) {
                TaskConfig.isAutoRefresh = true;
                owner.currentDialog = interstitial;
                interstitial.showTask();
            }
        }
    }
}
