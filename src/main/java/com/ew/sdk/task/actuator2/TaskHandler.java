/*
 * Selects tasks from a day's task list for one show place, filtering each task by task type and by
 * TaskShowGate's place rules. refreshTasks and prepareTask share TaskDataManager's today list, and
 * a refresh also drops the cached pick stored under "showTaskKey".
 */
package com.ew.sdk.task.actuator2;

import com.ew.sdk.task.TaskShowLocationType;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.data.TaskDataManager;
import com.ew.sdk.task.util.TaskState;
import com.ew.sdk.task.util.TaskUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks today's tasks for a place: the offer wall ("list") gets every matching task, any other
 * place the matching task of the highest weight.
 */
public class TaskHandler {
    private static final TaskHandler INSTANCE = new TaskHandler();

    private TaskHandler() {
    }

    public static TaskHandler getInstance() {
        return INSTANCE;
    }

    /** Today's list again, and no cached pick, so the next show picks anew. */
    public void refreshTasks() {
        TaskDataManager dataManager = TaskDataManager.getInstance();
        dataManager.resetTodayTasks();
        dataManager.clearKey("showTaskKey");
    }

    /**
     * @param nowDayTasks true: only the given list; false: today's list is made first when the
     *                    given one is empty
     * @return a List of TaskInfo for "list", else one TaskInfo (null when none fits)
     */
    public Object prepareTask(List<TaskInfo> todayList, boolean nowDayTasks, String taskType, String source) {
        // With nowDayTasks false, a null or empty list is replaced by a freshly reset today list.
        // With true, an empty list stays empty and yields an empty wall or null.
        if (!nowDayTasks && (todayList == null || todayList.isEmpty())) {
            TaskDataManager.getInstance().resetTodayTasks();
            todayList = TaskDataManager.getInstance().getTodayTaskList();
        }
        // A null source is not "list", so it takes the single-pick path.
        boolean isList = TaskShowLocationType.LIST.equals(source);
        List<TaskInfo> wall = new ArrayList<>();
        TaskInfo best = null;
        if (todayList != null) {
            for (TaskInfo task : todayList) {
                if (!TaskUtils.isTaskTypeMatch(task.getTaskContent(), taskType)
                        || !TaskShowGate.getInstance().isLocationAllowed(task, source, isList)) {
                    continue;
                }
                if (isList) {
                    // The wall leaves out only tasks in the CLOSE state; the done check applies
                    // only to the single pick.
                    if (!TaskState.CLOSE.equals(task.getTaskState())) {
                        wall.add(task);
                    }
                } else if (!TaskUtils.isTaskDone(task) && (best == null || task.getWeight() > best.getWeight())) {
                    best = task;
                }
            }
        }
        return isList ? wall : best;
    }
}
