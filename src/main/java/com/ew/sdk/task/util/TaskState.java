/*
 * Orders a task's states; TaskUtils counts COMPLETED and CLOSE as done.
 */
package com.ew.sdk.task.util;

/**
 * The life of a task: new (INACTIVITY), offered (ACTIVITY), started (RUNNING), done and waiting
 * for its reward (COMPLETED), rewarded (CLOSE).
 */
public enum TaskState {
    INACTIVITY, ACTIVITY, RUNNING, COMPLETED, CLOSE
}
