/*
 * Maps task codes and types to the strings that task events and offers carry, through a stateless
 * singleton. Unknown codes and empty types fall back to a default rather than fail.
 */
package com.ew.sdk.task.actuator2;

import android.text.TextUtils;

import com.ew.sdk.task.bean.TaskContent;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.util.TaskConfig;
import com.ew.sdk.task.util.TaskUtils;

/**
 * The names the task part gives to numbers and types: the task type of a type code (the config's
 * "task_type"/"bannerTaskType"... values, a host's offer type), and the labels of the task events.
 */
public class TaskLabels {
    private static final TaskLabels INSTANCE = new TaskLabels();
    /** Type codes: 0 all tasks, then one task type each. */
    private static final String[] TASK_TYPES = {"allTask", "app", "web", "follow", "share", "shop", "read"};

    private TaskLabels() {
    }

    public static TaskLabels getInstance() {
        return INSTANCE;
    }

    /** The task type of a type code; unknown codes mean all tasks. */
    public String getLocationType(int type) {
        // Index 0 is reached only as the fallback: 3 gives "follow", while 0, -1 or 7 give
        // "allTask".
        return type > 0 && type < TASK_TYPES.length ? TASK_TYPES[type] : TASK_TYPES[0];
    }

    /** The task event code of a game window event ("show", "click", "close"); other codes as given. */
    public String getGameEventType(String code) {
        // For example, "click" becomes "3", and an unknown "skip" passes through unchanged, as
        // does null.
        if ("show".equals(code)) {
            return "1";
        }
        if ("click".equals(code)) {
            return "3";
        }
        if ("close".equals(code)) {
            return "14";
        }
        return code;
    }

    /** "download" for app tasks, else the task type. */
    public String getOfferType(String taskType) {
        // Null and empty both give "", so the result is never null.
        if (TextUtils.isEmpty(taskType)) {
            return "";
        }
        return "app".equals(taskType) ? "download" : taskType;
    }

    /** Where the task was entered: its enter type, else the offer wall's. */
    public String getTaskListType(String enterType) {
        // An empty or null enter type takes offerType from the util TaskConfig, not from the bean
        // of the same name.
        return TextUtils.isEmpty(enterType) ? TaskConfig.offerType : enterType;
    }

    /** What the task points at: the app for app tasks, the account for follows, else the page. */
    public String getTargetId(TaskInfo info, TaskContent content, String taskType) {
        // The app case reads info alone; the other branches read content, and for them a page url
        // wins over the target package.
        if ("app".equals(taskType)) {
            return TaskUtils.getTargetPackage(info);
        }
        if ("follow".equals(taskType)) {
            return content.getTargetFeature();
        }
        return TextUtils.isEmpty(content.getWebUrl()) ? content.getTargetPkgName() : content.getWebUrl();
    }
}
