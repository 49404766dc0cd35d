/*
 * Holds one task in a static field shared across the app.
 */
package com.ew.sdk.task.view;

import com.ew.sdk.task.bean.TaskInfo;

/**
 * The task completed last whose reward has not been handed out yet (cleared on the next resume).
 */
public class TaskShowMsg {
    public static TaskInfo showRewardsTask;
}
