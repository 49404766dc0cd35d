/*
 * Runs a read-type task. Once the base class has started the task, the target package is opened
 * with its built URI, and if that does not apply a configured browser and then the system default
 * browser are tried. checkTask applies the shared commonCheck completion test.
 */
package com.ew.sdk.task.actuator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;

import com.ew.sdk.common.Logger;
import com.ew.sdk.task.data.TaskReporter;
import com.ew.sdk.task.bean.TaskContent;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.util.TaskUtils;

import java.io.Serializable;

public class ReadTaskActuator extends TaskActuator implements Serializable {

    /**
     * 任务执行
     * 阅读任务
     *
     * @param allowShowRemindDialog 允许显示详情页
     * @return 是否已处理完毕
     */
    @Override
    public boolean executeTask(Activity activity, boolean allowShowRemindDialog) {
        // True means a detail page was shown or the task was already complete, so the target is
        // not opened.
        boolean showDetailPage = super.executeTask(activity, allowShowRemindDialog);
        if (showDetailPage) {
            return true;
        }

        TaskInfo task = getTask();
        if (task != null) {
            TaskContent taskContent = task.getTaskContent();
            if (taskContent != null) {
                if (activity != null) {
                    Logger.debug(TAG + " read executeTask, taskId:" + task.getId()
                            + " taskType:" + taskContent.getTaskType());

                    // 根据 desType 进入相应的打开方式
                    dispatchRead(activity, task, taskContent, "read");
                }
            }
        }

        return false;
    }

    /**
     * 依次尝试各种打开方式
     */
    private void dispatchRead(Activity activity, TaskInfo task, TaskContent content, String taskType) {
        if (tryReadTarget(activity, content, taskType)) {
            TaskReporter.getInstance().reportOpenTarget(task);
            return;
        }

        if (executeByBrowser(activity, content, taskType)){
            return;
        }

        executeBySystemBrowser(activity, content, taskType);
    }

    /**
     * Unlike the follow variant, no target feature is needed. Only ActivityNotFoundException is
     * caught, so any other exception from buildUrl or the launch leaves executeTask instead of
     * falling back to a browser.
     */
    private boolean tryReadTarget(Activity activity, TaskContent content, String taskType) {
        try {
            String targetId = content.getTargetPkgName();
            if (TaskUtils.isNotEmpty(targetId)) {
                String targetUrl = content.getUri();
                targetUrl = TaskUtils.buildUrl(activity, content, targetUrl, false);
                Uri targetUri = Uri.parse(targetUrl);
                executeAppByPkgUri(activity, targetUri, targetId, taskType);
                return true;
            }
        } catch (ActivityNotFoundException e) {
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
