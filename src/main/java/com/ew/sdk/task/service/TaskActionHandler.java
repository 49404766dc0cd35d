/*
 * Handles broadcast intents relayed by TaskReceiver and ties them to the task TaskDataManager
 * reports as currently executing. An install broadcast whose data contains that task's target id
 * starts InstallCheckHelper; a completion broadcast with a matching taskId stops the task's
 * statistics and completes it through TaskDisplayManager when TaskUtils judges it complete. Other
 * actions are ignored.
 */
package com.ew.sdk.task.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ew.sdk.task.actuator2.TaskDisplayManager;
import com.ew.sdk.task.actuator3.InstallCheckHelper;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.data.TaskDataManager;
import com.ew.sdk.task.util.TaskUtils;

public class TaskActionHandler {

    private static TaskActionHandler INSTANCE = new TaskActionHandler();

    private String logTag = "sam_TaskReceiver";

    public static TaskActionHandler getInstance() {
        return INSTANCE;
    }

    public void onAction(Context context, Intent intent) {

        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        TaskUtils.logDebug(logTag + " task receiver action:" + action);

        // Empty or null actions stop here, which also keeps the String switch from throwing
        // NullPointerException on null.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        switch (action) {

            // 安装任务
            case "android.intent.action.PACKAGE_ADDED":
                handlePackageAdded(context, intent);
                break;

            // 完成任务
            case "com.ew.sdk.task.action.COMPLETE_TASK":
                handleComplete(intent);
                break;
        }
    }

    private void handleComplete(Intent intent) {

        try {

            String taskId = intent.getStringExtra("taskId");
            TaskUtils.logDebug("complete taskId:" + taskId);
            // A missing or empty taskId ends handling before the executing task is looked up.
            if (TextUtils.isEmpty(taskId)) {
                return;
            }

            TaskInfo task = TaskDataManager.getInstance().getExecuteTask();
            if (task == null) {
                return;
            }
            // Only the currently executing task can be completed; an id naming any other task is
            // ignored.
            if (!taskId.equals(task.getId())) {
                return;
            }
            // Statistics stop for the matched task whether or not it proves complete.
            task.setStatisticRunning(false);
            if (TaskUtils.isTaskComplete(task)) {
                TaskDisplayManager.getInstance().completeTask(task);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handlePackageAdded(Context context, Intent intent) {
        String dataString = intent.getDataString();
        if (TextUtils.isEmpty(dataString)) {
            return;
        }
        TaskInfo executeTask = TaskDataManager.getInstance().getExecuteTask();
        String targetId = TaskUtils.getTargetId(executeTask);
        TaskUtils.logDebug("task targetId:" + targetId + " install pkgName:" + dataString);
        // contains is used because PACKAGE_ADDED data is a URI such as package:com.example.app,
        // not the bare package name.
        if (!TextUtils.isEmpty(targetId) && dataString.contains(targetId)) {
            InstallCheckHelper.getInstance().startCheck(context, executeTask,
                    targetId);
        }
    }
}
