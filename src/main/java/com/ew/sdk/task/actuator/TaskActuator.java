/*
 * Base class for task runners that holds one TaskInfo and drives a shared start sequence. It may
 * open a detail page, stops if the task is already complete, and otherwise sets the start time,
 * marks the task RUNNING, saves it, starts the experience timer, then runs the task and reports
 * its start. Subclasses call super.executeTask first and launch their target only when it returns
 * false, using the helpers here for a package, a package URI, a component, a configured browser,
 * the system browser or a WebView. The check helpers complete a task that is found to be satisfied
 * already.
 */
package com.ew.sdk.task.actuator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ew.sdk.common.Logger;
import com.ew.sdk.task.data.TaskDataManager;
import com.ew.sdk.task.data.TaskReporter;
import com.ew.sdk.task.actuator2.TaskActuatorManager;
import com.ew.sdk.task.actuator2.TaskDisplayManager;
import com.ew.sdk.task.bean.RewardInfo;
import com.ew.sdk.task.bean.TaskContent;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.actuator3.TaskActuatorImpl;
import com.ew.sdk.task.actuator3.TaskExperienceTimer;
import com.ew.sdk.task.actuator3.TaskPresenter;
import com.ew.sdk.task.util.TaskState;
import com.ew.sdk.task.util.TaskUtils;

import java.io.Serializable;

/**
 * 执行任务并打点
 */
public abstract class TaskActuator implements Serializable {
    public final static String TAG = "TaskActuator";
    /**
     * The task this actuator runs; most paths dereference it without a null check, so setTask has
     * to be called before executeTask.
     */
    private TaskInfo task;

    /**
     * No-op here; subclasses add completion checks.
     */
    public void checkTask(Context context) {
    }

    /***
     * 执行具体任务
     *
     * @param allowShowRemindDialog 允许显示详情页
     * @return 是否已处理完毕，无需继续执行
     */
    public boolean executeTask(Activity activity, boolean allowShowRemindDialog) {
        Logger.debug("Task_PeiQiPig executeTask");
        // Marks the task as showing; the matching false update happens only at the end of the full
        // start path, not on the detail-page or already-complete returns.
        TaskActuatorManager.getInstance().updateShowState(task, true);
        if (allowShowRemindDialog) {
            TaskDataManager dataManager = TaskDataManager.getInstance();
            // When the detail page opens, tasks that are not banner pop-windows are reported
            // closed and execution stops with true.
            if (showTaskDetailPage(activity, task, dataManager)) {
                if (!task.isBannerPopWindow()) {
                    TaskDisplayManager.getInstance().onTaskClosed(task, false);
                }
                return true;
            }
        }

        TaskDisplayManager.getInstance().dismissDialog();
        //若是完成状态需要更新UI
        if (TaskUtils.isTaskComplete(task)) {
            TaskUtils.log("task is complete");
            TaskPresenter.getInstance().refreshTasks(false);
            return true;
        }

        String taskType = task.getShowLocationType();
        TaskUtils.log("start execute task, locationType:" + taskType);
        // prepareTask sets the start time and RUNNING state before the task is saved as the
        // executing task and run, so both see the updated task.
        prepareTask(activity, task);
        TaskDataManager.getInstance().saveExecuteTask(task);
        TaskActuatorImpl.getInstance().runTask(task, taskType);
        TaskReporter.getInstance().reportStart(task);

        TaskPresenter.getInstance().refreshTasks(false);
        TaskActuatorManager.getInstance().updateShowState(task, false);

        return false;
    }

    private void prepareTask(Activity activity, TaskInfo task) {
        // Time-limited tasks get a start time here only when they are app tasks; every other task
        // gets one.
        if (TaskUtils.isTimeLimited(task)) {
            if (TaskUtils.isAppType(task)) {
                task.setStartTaskTime(System.currentTimeMillis());
            }
        } else {
            task.setStartTaskTime(System.currentTimeMillis());
        }
        task.setTaskState(TaskState.RUNNING);
        TaskDataManager.getInstance().updateTask(task);
        TaskExperienceTimer.getInstance().startTimer(activity, task);
    }

    /**
     * Returns the result of TaskActuatorManager.openTask, or false for a null task.
     */
    boolean showTaskDetailPage(Activity activity, TaskInfo task, TaskDataManager dataManager) {

        if (task != null) {
            RewardInfo rewardInfo = TaskUtils.getRewardInfo(task);
            return TaskActuatorManager.getInstance().openTask(activity, task, rewardInfo, dataManager);
        }

        return false;
    }

    void executeAppByPkg(Activity activity, String targetId, String taskType) {
        String target = task.getId();
        TaskUtils.log("TaskActuator executeAppByPkg taskId:" + target + " pkg:" + targetId + " taskType:" + taskType);
        // targetId is a package name, and the launch intent for it comes from the package manager.
        Intent targetIntent = activity.getPackageManager().getLaunchIntentForPackage(targetId);

        activity.startActivity(targetIntent);
    }

    void executeAppByPkgUri(Activity activity, Uri targetUri, String targetId, String taskType) {
        if (task != null) {
            TaskActuatorManager.getInstance().executeAppByPkgUri(activity, task, targetUri, targetId, taskType);
        }
    }

    void executeAppByComponentName(Activity activity, Uri uri, String appStoreName, String taskType)
            throws PackageManager.NameNotFoundException {
        if (task != null) {
            TaskActuatorManager.getInstance().executeAppByComponentName(activity, task, uri, appStoreName, taskType);
        }
    }

    /**
     * Returns true only when TaskActuatorManager opened the URL in the named browser, and reports
     * that case; any exception returns false so the caller can try the system browser.
     */
    boolean executeByBrowser(Activity activity, TaskContent content, String taskType) {
        try {
            String targetId = content.getBrowser();
            TaskUtils.log("browser name:" + targetId);
            String targetUrl = content.getWebUrl();
            targetUrl = TaskUtils.buildUrl(activity, content, targetUrl, false);
            Uri targetUri = Uri.parse(targetUrl);
            boolean isExecuted = TaskActuatorManager.getInstance().openByBrowser(activity, task, targetUri, targetId, taskType);
            if (isExecuted) {
                TaskReporter.getInstance().reportOpenBrowser(task);
            }

            return isExecuted;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stores the default browser package on the task before reporting and launching, which lets
     * checkBrowser find it later; the task is then saved and run through TaskActuatorImpl. An
     * empty default-browser package returns false without launching.
     */
    boolean executeBySystemBrowser(Activity activity, TaskContent content, String taskType) {
        try {
            String targetUrl = content.getWebUrl();
            targetUrl = TaskUtils.buildUrl(activity, content, targetUrl, false);
            Uri targetUri = Uri.parse(targetUrl);
            String pkgName = TaskUtils.getDefaultBrowserPkg(activity);
            if (!TextUtils.isEmpty(pkgName)) {
                task.setOpenBrowserPkg(pkgName);
                TaskReporter.getInstance().reportOpenSystemBrowser(task);

                TaskActuatorManager.getInstance().executeAppByComponentName(activity, task, targetUri, pkgName, taskType);

                TaskDataManager.getInstance().saveExecuteTask(task);
                String locationType = task.getShowLocationType();
                TaskActuatorImpl.getInstance().runTask(task, locationType);

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    boolean executeByWebView(Activity activity, TaskContent content, String taskType) {
        return TaskActuatorManager.getInstance().executeByWebView(activity, task, content, taskType);
    }

    public TaskInfo getTask() {
        if (task == null) {
            TaskUtils.log("TaskActuator task is null");
        }

        return task;
    }

    public void setTask(TaskInfo task) {
        this.task = task;
    }

    /**
     * 检测手机版本
     */
    boolean checkHeightVersion() {
        // True above SDK 23; the completion checks return early on true, so they only run on SDK
        // 23 or lower.
        int os_version = Build.VERSION.SDK_INT;
        return os_version > 23;
    }

    /**
     * 任务完成检测，已存在目标APP
     */
    boolean checkTargetApp(Context context) {
        // Returns true when an app task's target package is installed; completeTask is called only
        // when TaskUtils.isTaskShown reports false.
        if (TaskUtils.isAppType(task)) {
            String targetPkg = TaskUtils.getTargetPackage(task);
            if (TaskUtils.isInstalled(context, targetPkg)) {
                if (!TaskUtils.isTaskShown(task)) {
                    TaskDisplayManager.getInstance().completeTask(getTask());
                }

                return true;
            }
        }

        return false;
    }

    /**
     * 任务完成检测，已存在打开任务的浏览器
     */
    boolean checkBrowser(Context context, TaskInfo task) {
        // Uses the browser package that executeBySystemBrowser stored on the task.
        String pkgName = task.getOpenBrowserPkg();
        TaskUtils.log("check browser pkgName:" + pkgName);
        if (TaskUtils.isInstalled(context, pkgName)) {
            if (!TaskUtils.isTaskShown(task)) {
                TaskDisplayManager.getInstance().completeTask(task);
            }

            return true;
        }

        return false;
    }

    /**
     * The browser check runs before the target-app check, and a true from either stops the
     * remaining checks.
     */
    void commonCheck(Context context) {
        if (task == null) {
            return;
        }

        // 系统版本较高
        if (checkHeightVersion()) {
            return;
        }

        // 浏览器
        if (checkBrowser(context, task)) {
            return;
        }

        // 目标 APP
        checkTargetApp(context);
    }
}
