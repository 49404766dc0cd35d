/*
 * Opens a shop task in the app named by its target package once the base actuator has shown no
 * detail page. It falls back to browsers when there is no package or the app can't be started.
 */
package com.ew.sdk.task.actuator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;

import com.ew.sdk.common.Logger;
import com.ew.sdk.task.bean.TaskContent;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.data.TaskReporter;
import com.ew.sdk.task.util.TaskUtils;

import java.io.Serializable;

/**
 * Actuator for shop tasks: the shop app at the task's uri, else one of the task's browsers, else
 * the system browser.
 */
public class ShopTaskActuator extends TaskActuator implements Serializable {

    @Override
    public boolean executeTask(Activity activity, boolean allowShowRemindDialog) {
        boolean showDetailPage = super.executeTask(activity, allowShowRemindDialog);
        if (showDetailPage) {
            return true;
        }

        TaskInfo task = getTask();
        if (task != null && task.getTaskContent() != null && activity != null) {
            TaskContent content = task.getTaskContent();
            Logger.debug(TAG + " shop executeTask, taskId:" + task.getId());
            try {
                // Only a non-empty target package tries the app. The url is built from the task's
                // uri, and the open is reported only when starting the app did not throw.
                if (TaskUtils.isNotEmpty(content.getTargetPkgName())) {
                    String targetUrl = TaskUtils.buildUrl(activity, content, content.getUri(), false);
                    executeAppByPkgUri(activity, Uri.parse(targetUrl), content.getTargetPkgName(), "shop");
                    TaskReporter.getInstance().reportOpenTarget(task);
                    return false;
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            // executeByBrowser returns false when none of the task's browsers handled the task,
            // and only then is the system browser used.
            if (!executeByBrowser(activity, content, "shop")) {
                executeBySystemBrowser(activity, content, "shop");
            }
        }
        return false;
    }

    @Override
    public void checkTask(Context context) {
        super.checkTask(context);

        commonCheck(context);
    }
}
