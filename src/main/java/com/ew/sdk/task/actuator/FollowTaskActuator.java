/*
 * Runs a follow-type task with a shorter chain than the app task: the target package with a target
 * feature, then a configured browser, then the system browser. A feature that mentions wechat is
 * opened through an explicit component instead of the package-URI path. checkTask uses the base
 * commonCheck, which on older Android versions completes the task when the browser recorded on the
 * task, or the target app, is installed.
 */
package com.ew.sdk.task.actuator;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ew.sdk.common.Logger;
import com.ew.sdk.task.data.TaskReporter;
import com.ew.sdk.task.bean.TaskContent;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.util.TaskUtils;

import java.io.Serializable;

public class FollowTaskActuator extends TaskActuator implements Serializable {

    /**
     * 任务执行
     * 关注任务
     *
     * @param allowShowRemindDialog 允许显示详情页
     * @return 是否已处理完毕
     */
    @Override
    public boolean executeTask(Activity activity, boolean allowShowRemindDialog) {
        Logger.debug(TAG + " follow executeTask");
        // True from the base means a detail page was shown or the task was already complete, so
        // nothing is launched.
        boolean showDetailPage = super.executeTask(activity, allowShowRemindDialog);
        if (showDetailPage) {
            return true;
        }

        TaskInfo task = getTask();
        if (task != null) {
            TaskContent taskContent = task.getTaskContent();
            if (taskContent != null) {
                if (activity != null) {
                    Logger.debug(TAG + " follow executeTask, taskId:" + task.getId()
                            + " taskType:" + taskContent.getTaskType());

                    // 根据 desType 进入相应的打开方式
                    dispatchFollow(activity, task, taskContent, "follow");
                }
            }
        }

        return false;
    }

    /**
     * 依次尝试各种打开方式
     */
    private void dispatchFollow(Activity activity, TaskInfo task, TaskContent content, String taskType) {
        // Only a successful target open reports open-target here; the browser paths report their
        // own events.
        if (tryFollowTarget(activity, content, taskType)) {
            TaskReporter.getInstance().reportOpenTarget(task);
            return;
        }

        if (executeByBrowser(activity, content, taskType)){
            return;
        }

        executeBySystemBrowser(activity, content, taskType);
    }

    /**
     * Needs both a non-empty target package and a non-empty targetFeature, so an empty feature
     * falls through to the browsers even when a package is set. Any exception, including the
     * NameNotFoundException that executeAppByComponentName declares, returns false and lets the
     * browser fallback run.
     */
    private boolean tryFollowTarget(Activity activity, TaskContent content, String taskType) {
        try {
            String targetId = content.getTargetPkgName();
            if (TaskUtils.isNotEmpty(targetId)) {
                String targetFeature = content.getTargetFeature();
                if (!TextUtils.isEmpty(targetFeature)) {
                    String targetUrl = content.getUri();
                    targetUrl = TaskUtils.buildUrl(activity, content, targetUrl, false);
                    Uri targetUri = Uri.parse(targetUrl);
                    // Substring match: any feature containing "wechat" takes the component path.
                    if (targetFeature.contains("wechat")) {
                        //跳转到微信
                        executeAppByComponentName(activity, targetUri, targetId, taskType);
                    } else {
                        executeAppByPkgUri(activity, targetUri, targetId, taskType);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void checkTask(Context context) {
        super.checkTask(context);

        commonCheck(context);
    }
}
