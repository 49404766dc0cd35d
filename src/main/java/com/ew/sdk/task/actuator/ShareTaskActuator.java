/*
 * Turns a share task into a plain-text ACTION_SEND intent, but only after the base actuator has
 * declined to show a detail page. The text goes straight to the target package or through a
 * chooser. Reaching the target is reported to TaskReporter.
 */
package com.ew.sdk.task.actuator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ew.sdk.common.Logger;
import com.ew.sdk.task.bean.TaskContent;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.data.TaskReporter;

import java.io.Serializable;

/**
 * Actuator for share tasks: the task's text and page are shared through the app the user picks,
 * or through the task's target app when it names one.
 */
public class ShareTaskActuator extends TaskActuator implements Serializable {

    @Override
    public boolean executeTask(Activity activity, boolean allowShowRemindDialog) {
        // A true result from the base means a detail page was shown, so nothing is shared and true
        // goes back to the caller.
        boolean showDetailPage = super.executeTask(activity, allowShowRemindDialog);
        if (showDetailPage) {
            return true;
        }

        TaskInfo task = getTask();
        if (task != null && task.getTaskContent() != null && activity != null) {
            TaskContent content = task.getTaskContent();
            Logger.debug(TAG + " share executeTask, taskId:" + task.getId());
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // The promote text wins; the title is the fallback when promote is null or empty.
            String text = TextUtils.isEmpty(content.getPromote()) ? content.getTitle() : content.getPromote();
            // The page follows after one space, e.g. promote "Try it" and page P give "Try it P".
            intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(content.getWebUrl()) ? text : text + " " + content.getWebUrl());
            try {
                // A named package gets the intent directly, with no chooser. If that app is
                // missing, ActivityNotFoundException skips the report below.
                if (!TextUtils.isEmpty(content.getTargetPkgName())) {
                    intent.setPackage(content.getTargetPkgName());
                    activity.startActivity(intent);
                } else {
                    activity.startActivity(Intent.createChooser(intent, content.getTitle()));
                }
                TaskReporter.getInstance().reportOpenTarget(task);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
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
