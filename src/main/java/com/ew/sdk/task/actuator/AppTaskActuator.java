/*
 * Runs an app-type task. The base class first gets the chance to show a detail page or to stop on
 * a task that is already complete. If it does neither, a chain of ways to open the target is
 * tried, stopping at the first that applies: a target id launched as a package, the target package
 * through its URI, an app store entry, a configured browser and finally the system default
 * browser. Each successful path reports its own event through TaskReporter. checkTask adds a check
 * that, only on SDK 23 or lower, completes the task when the target app is already installed.
 */
package com.ew.sdk.task.actuator;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ew.sdk.common.Logger;
import com.ew.sdk.plugin.AppStarter;
import com.ew.sdk.task.TaskShowLocationType;
import com.ew.sdk.task.data.TaskReporter;
import com.ew.sdk.task.bean.RewardInfo;
import com.ew.sdk.task.bean.TaskContent;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.util.TaskUtils;
import com.ew.sdk.task.view.WebActivity;

import java.io.Serializable;

public class AppTaskActuator extends TaskActuator implements Serializable {

    /**
     * 任务执行
     *
     * @param allowShowRemindDialog 允许显示详情页
     * @return 是否已处理完毕
     */
    @Override
    public boolean executeTask(Activity activity, boolean allowShowRemindDialog) {
        // The base returns true when it showed a detail page or found the task complete, and then
        // nothing is launched; when it returns false it has already marked the task running and
        // reported its start.
        boolean showDetailPage = super.executeTask(activity, allowShowRemindDialog);
        if (showDetailPage) {
            return true;
        }

        TaskInfo task = getTask();
        if (task != null) {
            TaskContent taskContent = task.getTaskContent();
            if (taskContent != null) {
                // A null activity skips launching, yet the method still returns false after the
                // base class has started the task.
                if (activity != null) {
                    Logger.debug(TAG + " app executeTask, taskId:" + task.getId()
                            + " taskType:" + taskContent.getTaskType());

                    // 根据 desType 进入相应的打开方式
                    dispatchApp(activity, task, taskContent, "app");
                }
            }
        }

        return false;
    }

    /**
     * 依次尝试各种打开方式
     */
    private void dispatchApp(Activity activity, TaskInfo task, TaskContent content, String taskType) {
        // Order matters: a non-empty targetId wins even when the launch itself is skipped, and
        // only this path reports running instead of open-target.
        if (launchByTargetId(activity, content, taskType)) {
            TaskReporter.getInstance().reportRunning(task);
            return;
        }

        // 通过目标包名打开
        if (launchByPackageName(activity, task, content, taskType)) {
            TaskReporter.getInstance().reportOpenTarget(task);
            return;
        }

        // 通过应用商店打开
        if (launchByAppStore(activity, task, content, taskType)) {
            TaskReporter.getInstance().reportOpenTarget(task);
            return;
        }

        // executeByBrowser reports its own event; the system browser is the last resort and its
        // result is not checked.
        if (executeByBrowser(activity, content, taskType)){
            return;
        }

        executeBySystemBrowser(activity, content, taskType);
    }

    /**
     * Returns true whenever the content has a target id, whether or not a launch happened; an
     * empty id, or an exception while reading the id or launching, returns false so the next way
     * is tried.
     */
    private boolean launchByTargetId(Activity activity, TaskContent content, String taskType) {
        try {
            String targetId = content.getTargetId();
            if (TaskUtils.isNotEmpty(targetId)) {
                if (!isVerifiedInstalled(activity)) {
                    executeAppByPkg(activity, targetId, taskType);
                }

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * True only when the reward is verified by app, the target package equals this host app's own
     * package, and the task sits at SDK_NATIVE; a WebActivity showing the detail is finished
     * first, and the caller then skips the launch.
     */
    private boolean isVerifiedInstalled(Activity activity) {
        try {
            TaskInfo task = getTask();
            // 对目标应用进行校验
            if (task != null) {
                RewardInfo rewardInfo = TaskUtils.getRewardInfo(task);
                if (rewardInfo != null && rewardInfo.isVerificationByApp()) {
                    String curPkg = AppStarter.app.getPackageName();
                    String targetPkg = TaskUtils.getTargetPackage(getTask());
                    if (!TextUtils.isEmpty(curPkg) && curPkg.equals(targetPkg)) {
                        if (TaskShowLocationType.SDK_NATIVE.equals(task.getShowLocationType())) {
                            if (rewardInfo.isShowDetail() && activity != null
                                    && (activity instanceof WebActivity)) {
                                // 退出展示
                                activity.finish();
                            }

                            return true;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the launch URI from content.getUri through TaskUtils.buildUrl with false as the last
     * flag; launchByAppStore does the same with the app store URI and true.
     */
    private boolean launchByPackageName(Activity activity, TaskInfo task, TaskContent content, String taskType) {
        try {
            String targetId = content.getTargetPkgName();
            if (TaskUtils.isNotEmpty(targetId)) {
                String targetUrl = content.getUri();
                targetUrl = TaskUtils.buildUrl(activity, content, targetUrl, false);
                Uri targetUri = Uri.parse(targetUrl);
                launchByUri(activity, task, targetUri, targetId, taskType);

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private boolean launchByAppStore(Activity activity, TaskInfo task, TaskContent content, String taskType) {
        try {
            String targetId = content.getAppStore();
            if (TaskUtils.isNotEmpty(targetId)) {
                String targetUrl = content.getAppStoreUri();
                targetUrl = TaskUtils.buildUrl(activity, content, targetUrl, true);
                Uri targetUri = Uri.parse(targetUrl);
                launchByUri(activity, task, targetUri, targetId, taskType);

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * appStoreName carries whichever id the caller found, package name or app store. With the
     * "googleplay_search" feature the URI is ignored and the id is launched as a package.
     */
    private void launchByUri(Activity activity, TaskInfo task, Uri targetUri, String appStoreName, String taskType) {
        String targetFeature = task.getTaskContent().getTargetFeature();
        if ("googleplay_search".equals(targetFeature)) {
            executeAppByPkg(activity, appStoreName, taskType);
        } else {
            executeAppByPkgUri(activity, targetUri, appStoreName, taskType);
        }
    }


    /**
     * On SDK above 23 checkHeightVersion returns true and the installed-app check is skipped.
     */
    @Override
    public void checkTask(Context context) {
        super.checkTask(context);
        TaskInfo task = getTask();
        if (task == null) {
            return;
        }

        // 系统版本较高
        if (checkHeightVersion()) {
            return;
        }

        // 目标 APP
        checkTargetApp(context);
    }
}
