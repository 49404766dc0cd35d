/*
 * Handles a click on a task by trying handlers in a fixed order and stopping at the first that
 * returns true. ACTIVITY and RUNNING need nothing, and an inactive task is switched to ACTIVITY.
 * After that, TaskStateHandler's state rule and then its reset rule get their turn.
 */
package com.ew.sdk.task.actuator3;

import com.ew.sdk.task.actuator2.TaskStateHandler;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.util.TaskState;

public class TaskDispatcher {

    private static final TaskDispatcher INSTANCE = new TaskDispatcher();

    private TaskDispatcher() {}

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * dispatch task action
     * @param taskInfo task
     * @param state click state
     */
    public boolean dispatch(TaskInfo taskInfo, TaskState state) {
        boolean state1 = isActiveState(state);
        if (state1) {
            return true;
        }

        boolean state2 = handleInactivity(taskInfo, state);
        if (state2) {
            return true;
        }

        boolean state3 = handleState(taskInfo, state);
        if (state3) {
            return true;
        }

        return handleReset(taskInfo, state);
    }

    public boolean handleInactivity(TaskInfo taskInfo, TaskState state) {
        // The state argument picks the branch, not the task's stored state. For example,
        // INACTIVITY sets the task to ACTIVITY and returns true, so TaskStateHandler is never
        // consulted for it.
        if (TaskState.INACTIVITY.equals(state)) {
            taskInfo.setTaskState(TaskState.ACTIVITY);
            return true;
        }
        return false;
    }

    public boolean handleState(TaskInfo taskInfo, TaskState state) {
        return TaskStateHandler.getInstance().applyState(taskInfo, state);
    }

    public boolean handleReset(TaskInfo taskInfo, TaskState state) {
        return TaskStateHandler.getInstance().applyReset(taskInfo, state);
    }

    public boolean isActiveState(TaskState state) {
        return TaskState.ACTIVITY.equals(state) || TaskState.RUNNING.equals(state);
    }
}
