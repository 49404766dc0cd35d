/*
 * Two stateless checks that may move a task into TaskState.ACTIVITY; each returns true when it did
 * so.
 */
package com.ew.sdk.task.actuator2;

import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.util.TaskState;

/**
 * The state rules of TaskDispatcher after the active and new states: a task without a state is
 * offered; a rewarded task comes back while it has relives left and its relive interval (seconds)
 * has passed since it closed.
 */
public class TaskStateHandler {
    private static final TaskStateHandler INSTANCE = new TaskStateHandler();

    private TaskStateHandler() {
    }

    public static TaskStateHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Only a null state is changed; any existing state, CLOSE included, returns false and stays
     * untouched.
     */
    public boolean applyState(TaskInfo taskInfo, TaskState state) {
        if (state == null) {
            taskInfo.setTaskState(TaskState.ACTIVITY);
            return true;
        }
        return false;
    }

    public boolean applyReset(TaskInfo taskInfo, TaskState state) {
        if (TaskState.CLOSE.equals(state) && taskInfo.getReliveTimes() > 0) {
            // Milliseconds since closing are truncated to whole seconds. With an interval of 60, a
            // close 90,000 ms ago gives 90, so 2 relives become 1 and the task is active again;
            // 59,999 ms gives 59 and nothing changes.
            long closed = (System.currentTimeMillis() - taskInfo.getCloseTaskTime()) / 1000;
            if (closed >= taskInfo.getReliveInterval()) {
                taskInfo.setReliveTimes(taskInfo.getReliveTimes() - 1);
                taskInfo.setTaskState(TaskState.ACTIVITY);
                return true;
            }
        }
        return false;
    }
}
