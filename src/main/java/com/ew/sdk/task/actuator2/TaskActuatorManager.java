/*
 * Routes a tapped task to the action that carries it out, and launches the external apps, browsers
 * or in-app web pages that do the work. openTask chooses by the reward's show-rule and show-detail
 * flags and by the task's show location type. A list task aimed at this app is marked running, a
 * banner task opens a pop window, and a task with details opens the detail page. The execute and
 * open methods build intents, adding a referrer for follow tasks. The browser and web-view paths
 * then save the task as executed and pass it to TaskActuatorImpl. Several steps write shared
 * static fields in TaskConfig and keys in DataCache.
 */
package com.ew.sdk.task.actuator2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ew.sdk.common.Logger;
import com.ew.sdk.plugin.AppStarter;
import com.ew.sdk.task.actuator3.TaskActuatorImpl;
import com.ew.sdk.task.bean.RewardInfo;
import com.ew.sdk.task.bean.TaskContent;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.data.DataCache;
import com.ew.sdk.task.data.TaskDataManager;
import com.ew.sdk.task.data.TaskReporter;
import com.ew.sdk.task.util.TaskConfig;
import com.ew.sdk.task.util.TaskState;
import com.ew.sdk.task.util.TaskUtils;
import com.ew.sdk.task.view.TaskBrowser;
import com.ew.sdk.task.view.WebActivity;

import java.util.List;

public class TaskActuatorManager {

    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static final TaskActuatorManager INSTANCE = new TaskActuatorManager();
    private final String TAG = "TaskActuatorManager";

    private TaskActuatorManager() {
    }

    public static TaskActuatorManager getInstance() {
        return INSTANCE;
    }


    /**
     * Returns true when the task was marked running, a pop window was shown, or the detail page
     * was opened. It returns false for a null ctx, for location types other than list and
     * sdk_banner, and for a list task that fails verification. It also returns false on the first
     * call for a banner task whose pop flag is set. task and rewardInfo are dereferenced without
     * null checks.
     */
    public boolean openTask(Activity ctx, TaskInfo task, RewardInfo rewardInfo, TaskDataManager taskDataManager) {
        if (ctx == null) {
            return false;
        }
        // The show rule is tested first, so a reward with both flags set never reaches the detail
        // page, even when the list check returns false.
        if (rewardInfo.isShowRule()) {
            final String locationType = task.getShowLocationType();
            if ("list".equals(locationType)) {
                return verifyAppTask(ctx, task, rewardInfo, taskDataManager);
            } else if ("sdk_banner".equals(locationType)) {
                // The pop flag is consumed. The first call clears it and returns false, and the
                // next call shows the window.
                if (task.isBannerPopWindow()) {
                    task.setBannerPopWindow(false);
                    return false;
                }
                TaskConfig.isCompleteReport = true;
                final TaskContent taskContent = task.getTaskContent();
                final String taskType = taskContent.getTaskType();
                TaskDisplayManager.getInstance().showPopWindow(ctx, taskType, task.getEnterType(), locationType, task);
                return true;
            }
        } else if (rewardInfo.isShowDetail()) {
            if (!TextUtils.isEmpty(rewardInfo.getDetailCopy())) {
                // Saves through the shared TaskDataManager instance, not the parameter, and only
                // when the reward has non-empty detail copy text.
                TaskDataManager.getInstance().updateTask(task);
            }
            showTaskDetail(ctx, task, rewardInfo);
            return true;
        }
        return false;
    }

    /**
     * 目标是当前应用时，直接将任务置为运行状态
     */
    private boolean verifyAppTask(Activity ctx, TaskInfo task, RewardInfo rewardInfo, TaskDataManager taskDataManager) {
        // Any exception, for example from a null task content or a null AppStarter.app, is printed
        // and the method returns false.
        try {
            if (rewardInfo.isVerificationByApp()) {
                String targetId = task.getTaskContent().getTargetId();
                String packageName = AppStarter.app.getPackageName();
                // Succeeds only when the task's target id equals this app's own package name. A
                // task aimed at another package returns false here.
                if (!TextUtils.isEmpty(targetId) && targetId.equals(packageName)) {
                    // When the caller is already the WebActivity, it is switched to its task list
                    // before the task is marked running and saved.
                    if (ctx != null && ctx instanceof WebActivity) {
                        ((WebActivity) ctx).showTaskList();
                    }
                    task.setTaskState(TaskState.RUNNING);
                    taskDataManager.updateTask(task);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    private void showTaskDetail(Activity ctx, TaskInfo task, RewardInfo rewardInfo) {
        try {
            // isRunning is set before the page opens, and it stays set if the activity start
            // throws ActivityNotFoundException.
            TaskConfig.isRunning = true;
            final String locationType = task.getShowLocationType();
            // The location type is stored in DataCache on both paths. The new-activity path also
            // passes it as an intent extra.
            DataCache.getInstance().putString("detailLocationTypeKey", locationType);
            // An existing WebActivity shows the detail page itself instead of starting a new
            // instance.
            if (ctx instanceof WebActivity) {
                ((WebActivity) ctx).showDetailPage(task, rewardInfo);
            } else {
                Intent i = new Intent(ctx, WebActivity.class);
                i.putExtra("taskDetailKey", true);
                i.putExtra("locationTypeKey", locationType);
                ctx.startActivity(i);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 指定包名并打开指定的页面并补充referrer
     */
    public void executeAppByPkgUri(Activity ctx, TaskInfo task, Uri uri, String pkgName, String taskType) {
        // Targets one package with a VIEW intent for the uri. ActivityNotFoundException from
        // startActivity is not caught here and reaches the caller.
        Logger.debug(TAG + " executeAppByPkgUri taskId:" + task.getId() + " pkg:" + pkgName + " uri:" + uri + " taskType:" + taskType);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(pkgName);
        putReferrer(intent, task, taskType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * Adds a referrer only for the follow type when the task has one set. API 22 and up use
     * EXTRA_REFERRER_NAME, API 17 to 21 use EXTRA_REFERRER, and older devices get nothing.
     */
    private void putReferrer(Intent intent, TaskInfo taskInfo, String taskType) {
        if ("follow".equals(taskType) && taskInfo.isSetReferrer()) {
            String referrerUrl = taskInfo.getReferrer();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                intent.putExtra(Intent.EXTRA_REFERRER_NAME, referrerUrl);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                intent.putExtra(Intent.EXTRA_REFERRER, referrerUrl);
            }
        }
    }

    /**
     * Throws NameNotFoundException when pkgName is not installed. Otherwise it starts the first
     * non-null launcher activity of that package with a VIEW intent for the uri. If the package
     * has no launcher activity, nothing starts and nothing signals it.
     */
    public void executeAppByComponentName(Activity ctx, TaskInfo task, Uri uri, String pkgName, String taskType) throws PackageManager.NameNotFoundException {
        Logger.debug(TAG + " executeAppByComponentName taskId:" + task.getId() + " pkg:" + pkgName + " uri:" + uri + " taskType:" + taskType);
        PackageManager packageManager = ctx.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 0);
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageInfo.packageName);
        final List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(resolveIntent, 0);
        if (resolveInfoList != null && resolveInfoList.size() > 0) {
            for (ResolveInfo resolveInfo : resolveInfoList) {
                if (resolveInfo != null) {
                    final String packageName = resolveInfo.activityInfo.packageName;
                    final String className = resolveInfo.activityInfo.name;

                    final Intent tmpIntent = new Intent(Intent.ACTION_VIEW, uri);
                    tmpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The referrer is chosen from the task content's own type, not from the
                    // taskType parameter, which is used only in the log.
                    putReferrer(tmpIntent, task, task.getTaskContent().getTaskType());
                    tmpIntent.setComponent(new ComponentName(packageName, className));
                    ctx.startActivity(tmpIntent);
                    break;
                }
            }
        }
    }

    /**
     * Tries the browsers in the order getBrowserList gives and opens the uri in the first
     * installed one. Returns false when the list is null, empty or has none installed.
     */
    public boolean openByBrowser(Activity ctx, TaskInfo task, Uri uri, String browserNames, String taskType) {
        List<String> pkgList = TaskUtils.getBrowserList(browserNames);
        if (pkgList != null && pkgList.size() > 0) {
            for (String pkgName : pkgList) {
                if (TaskUtils.isAppInstalled(pkgName)) {
                    TaskUtils.log("open browser,browserName:" + pkgName);
                    // If this start throws, the browser package is not recorded and the task is
                    // not saved or handed on.
                    executeAppByPkgUri(ctx, task, uri, pkgName, taskType);
                    task.setOpenBrowserPkg(pkgName);
                    TaskDataManager.getInstance().saveExecuteTask(task);
                    TaskActuatorImpl.getInstance().handleTaskExecuted(task, task.getShowLocationType());
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Opens the task's built link in TaskBrowser only when the content runs by web view. appName
     * appears only in the log. Returns false when web view is not used, or when
     * ActivityNotFoundException or NullPointerException occurs.
     */
    public boolean executeByWebView(Activity ctx, TaskInfo task, TaskContent taskContent, String appName) {
        try {
            if (taskContent.isRunByWebView()) {
                final String webUrl = taskContent.getWebUrl();
                final String link = TaskUtils.buildWebUrl(ctx, taskContent, webUrl, false);
                Logger.debug(TAG + " executeByWebView：taskId:" + task.getId() + " taskType:" + appName + " link:" + link);
                Intent intent = new Intent(ctx, TaskBrowser.class);
                intent.putExtra("webUrlKey", link);
                intent.putExtra("locationTypeKey", task.getShowLocationType());
                ctx.startActivity(intent);
                // This app's own package is recorded as the browser, so the web-view path is
                // stored like an opened external browser.
                task.setOpenBrowserPkg(AppStarter.app.getPackageName());
                TaskReporter.getInstance().reportOpenWeb(task);
                TaskDataManager.getInstance().saveExecuteTask(task);
                TaskActuatorImpl.getInstance().handleTaskExecuted(task, task.getShowLocationType());
                return true;
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Writes TaskConfig static fields chosen by location type, and only when isPopWindowDialog is
     * false. A null task or any other location type changes nothing.
     */
    public void updateShowState(TaskInfo task, boolean isPopWindowDialog) {
        if (task != null) {
            final String locationType = task.getShowLocationType();
            if ("list".equals(locationType)) {
                if (!isPopWindowDialog) {
                    TaskConfig.isDebug = true;
                }
            } else if ("sdk_inter".equals(locationType) || "popwindow".equals(locationType)) {
                if (!isPopWindowDialog) {
                    TaskConfig.isOffline = true;
                }
            } else if ("sdk_banner".equals(locationType)) {
                if (!isPopWindowDialog) {
                    // A banner task clears appPackage, sets isOffline, and stores the task id in
                    // appName.
                    TaskConfig.appPackage = null;
                    TaskConfig.isOffline = true;
                    TaskConfig.appName = task.getId();
                }
            } else if ("sdk_native".equals(locationType)) {
                if (!isPopWindowDialog) {
                    TaskConfig.isShowTips = true;
                }
            }
        }
    }
}
