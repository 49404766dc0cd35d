/*
 * Keeps one TaskActuator per show location in TaskDataManager. runTask creates an actuator for a
 * task and stores it, while bindTask and handleComplete only put a task onto an actuator already
 * stored at that location. The experience timer and the install check look the actuator up again
 * by the task's show location. A task therefore has to be run at a location before binding there
 * has any effect.
 */
package com.ew.sdk.task.actuator3;

import com.ew.sdk.common.Logger;
import com.ew.sdk.task.actuator.TaskActuator;
import com.ew.sdk.task.actuator.TaskActuatorFactory;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.data.TaskDataManager;

public class TaskActuatorImpl {

    private static final TaskActuatorImpl INSTANCE = new TaskActuatorImpl();
    private final String TAG = "TaskActuatorImpl";

    private TaskActuatorImpl() {}

    public static TaskActuatorImpl getInstance() {
        return INSTANCE;
    }

    /**
     * save task actuator in cache
     * @param showLocation
     * @param actuator
     */
    public void saveTaskActuator(String showLocation, TaskActuator actuator) {
        // The id is used only for the log. A null actuator or task logs an empty id, and a null
        // actuator is still passed to saveActuator.
        String taskId = "";
        if (actuator != null) {
            TaskInfo taskInfo = actuator.getTask();
            if (taskInfo != null) {
                taskId = taskInfo.getId();
            }
        }
        Logger.log(TAG + " saveTaskActuator, locationType:" + showLocation + " taskId:" + taskId);
        TaskDataManager.getInstance().saveActuator(showLocation, actuator);
    }

    /**
     * get task actuator by location
     * @param showLocation
     */
    public TaskActuator getActuator(String showLocation) {
        return TaskDataManager.getInstance().getActuator(showLocation);
    }

    /**
     * a task started at a location: its actuator is kept for the experience and install checks
     * @param taskInfo
     * @param showLocation
     */
    public void runTask(TaskInfo taskInfo, String showLocation) {
        // If the factory returns no actuator for this task, nothing is stored and any earlier
        // actuator at the location stays.
        TaskActuator actuator = TaskActuatorFactory.createActuator(taskInfo);
        if (actuator != null) {
            actuator.setTask(taskInfo);
            saveTaskActuator(showLocation, actuator);
        }
    }

    public void handleTaskExecuted(TaskInfo taskInfo, String showLocation) {
        runTask(taskInfo, showLocation);
    }

    /**
     * a completed task: the kept actuator holds it in its completed state
     */
    public void handleComplete(TaskInfo taskInfo, String showLocation) {
        bindTask(taskInfo, showLocation);
    }

    /**
     * bound task to actuator
     * @param taskInfo
     * @param showLocation
     */
    public void bindTask(TaskInfo taskInfo, String showLocation) {
        // With no actuator at the location, the task is dropped without any signal. Otherwise the
        // same actuator is saved again after setTask.
        TaskActuator actuator = getActuator(showLocation);
        if (actuator != null) {
            actuator.setTask(taskInfo);
            getInstance().saveTaskActuator(showLocation, actuator);
        }
    }
}
