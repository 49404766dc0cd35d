/*
 * Runs a web task by trying three openers in turn, each returning true when it handled the page,
 * once the base actuator has shown no detail page.
 */
package com.ew.sdk.task.actuator;

import android.app.Activity;
import android.content.Context;

import com.ew.sdk.common.Logger;
import com.ew.sdk.task.bean.TaskContent;
import com.ew.sdk.task.bean.TaskInfo;

import java.io.Serializable;

/**
 * Actuator for web tasks: the page opens in the in-app TaskBrowser when the task asks for it,
 * else in one of the task's browsers, else in the system browser.
 */
public class WebTaskActuator extends TaskActuator implements Serializable {

    @Override
    public boolean executeTask(Activity activity, boolean allowShowRemindDialog) {
        // Only a shown detail page makes this method return true; every opener path below returns
        // false.
        boolean showDetailPage = super.executeTask(activity, allowShowRemindDialog);
        if (showDetailPage) {
            return true;
        }

        TaskInfo task = getTask();
        if (task != null && task.getTaskContent() != null && activity != null) {
            TaskContent taskContent = task.getTaskContent();
            Logger.debug(TAG + " web executeTask, taskId:" + task.getId());
            if (executeByWebView(activity, taskContent, "web")) {
                return false;
            }
            if (executeByBrowser(activity, taskContent, "web")) {
                return false;
            }
            // This is the last resort, reached only when both the in-app view and the task's
            // browsers declined; its result is not checked.
            executeBySystemBrowser(activity, taskContent, "web");
        }
        return false;
    }

    @Override
    public void checkTask(Context context) {
        super.checkTask(context);

        commonCheck(context);
    }
}
