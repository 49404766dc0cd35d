/*
 * Singleton store for the task system's persistent state, kept as objects in Prefs under fixed
 * keys: the full cached task list, today's task list, the show-task map, actuators by key, the
 * control config, completed tasks with summed rewards, the persona, the specify-rewards tasks and
 * the task in progress. Most reads cast the stored object back and return null on any exception,
 * so a missing or mistyped value looks like absence; most writes catch only NullPointerException.
 * resetTodayTasks ties the pieces together: it may merge today's list back into the full cache
 * through TaskDataMerger, filters the cache with TaskDispatcher, and picks today's tasks under the
 * daily limit.
 */
package com.ew.sdk.task.data;

import com.ew.sdk.plugin.storage.Prefs;
import com.ew.sdk.task.actuator.TaskActuator;
import com.ew.sdk.task.actuator2.TaskDataMerger;
import com.ew.sdk.task.actuator3.TaskDispatcher;
import com.ew.sdk.task.bean.RewardInfo;
import com.ew.sdk.task.bean.TaskConfig;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.bean.TaskPersona;
import com.ew.sdk.task.util.TaskState;
import com.ew.sdk.task.util.TaskUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskDataManager {
    private static final TaskDataManager instance = new TaskDataManager();
    private final String tag = "TaskDataImpl";

    private TaskDataManager() {

    }

    public static TaskDataManager getInstance() {
        return instance;
    }

    //    保存总的任务配置
    public void saveTotalTaskList(List<TaskInfo> taskList) {
        try {
            if (taskList != null) {
                TaskUtils.log("save total taskList:" + taskList.size());
            }
            Prefs.putObject("totalCacheTaskKey", taskList);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges the new list with the full cache and today's list through TaskDataMerger and replaces
     * the full cache with the result; hasNewConfig is passed to the merger unchanged.
     */
    public void refreshTaskList(List<TaskInfo> newTaskList, boolean hasNewConfig) {
        try {
            List<TaskInfo> todayList = getTodayTaskList();
            List<TaskInfo> cacheTaskList = getTotalCacheTaskList();
            TaskDataMerger merger = TaskDataMerger.getInstance();
            List<TaskInfo> mergedTaskList = merger.mergeTaskLists(newTaskList, cacheTaskList, todayList, hasNewConfig);
            saveTotalTaskList(mergedTaskList);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public List<TaskInfo> getTotalCacheTaskList() {
        try {
            // A stored non-list object throws ClassCastException here and becomes null; element
            // types are not checked by the cast.
            return (List<TaskInfo>) Prefs.getObject("totalCacheTaskKey");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //    保存当日任务配置
    public void saveTodayTaskList(List<TaskInfo> taskList) {
        try {
            Prefs.putObject("todayTaskKey", taskList);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: when TaskUtils.shouldRefresh() is true, today's list is first merged into the
     * full cache with hasNewConfig false, and only then is the cache filtered and today's tasks
     * chosen from it. The daily limit defaults to the util TaskConfig.taskLimit and is replaced by
     * the stored control's getTaskMaxDaily when a control exists. When no task passes the filter,
     * today's list is left as it was.
     */
    public void resetTodayTasks() {
        List<TaskInfo> todayList = getTodayTaskList();
        if (TaskUtils.shouldRefresh()) {
            TaskDataManager.getInstance().refreshTaskList(todayList, false);
        }
        List<TaskInfo> taskList = filterAvailableTasks(getTotalCacheTaskList());
        int taskLimit = com.ew.sdk.task.util.TaskConfig.taskLimit;
        TaskConfig taskConfig = getTaskControl();
        if (taskConfig != null) {
            taskLimit = taskConfig.getTaskMaxDaily();
        }
        if (taskList != null && taskList.size() > 0) {
            List<TaskInfo> taskTodayList = TaskDataMerger.getInstance().loadTodayTasks(taskList, todayList, taskLimit);
            saveTodayTaskList(taskTodayList);
        }
    }

    /**
     * Replaces the task with the same id in today's list and saves it; a task whose id is not
     * already in today's list is ignored. The replacement is appended, so for [a, b, c] updating b
     * gives [a, c, b].
     */
    public void updateTask(TaskInfo info) {
        if (info != null) {
            List<TaskInfo> todayList = getTodayTaskList();
            Map<String, TaskInfo> map = TaskUtils.toTaskMap(todayList);
            if (map != null && map.size() > 0) {
                String taskId = info.getId();
                if (map.containsKey(taskId)) {
                    TaskInfo taskInfo = map.get(taskId);
                    todayList.remove(taskInfo);
                    todayList.add(info);
                    saveTodayTaskList(todayList);
                }
            }
        }
    }

    /**
     * Same replace-by-id as updateTask but on the given list, which is changed in place and
     * returned; a null info throws NullPointerException before any change, which is caught,
     * leaving the list as it was.
     */
    public List<TaskInfo> replaceTask(List<TaskInfo> taskList, TaskInfo info) {
        try {
            if (taskList != null && taskList.size() > 0) {
                Map<String, TaskInfo> map = TaskUtils.toTaskMap(taskList);
                String taskId = info.getId();
                if (map.containsKey(taskId)) {
                    TaskInfo taskInfo = map.get(taskId);
                    taskList.remove(taskInfo);
                    taskList.add(info);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return taskList;
    }

    public List<TaskInfo> getTodayTaskList() {
        try {
            return (List<TaskInfo>) Prefs.getObject("todayTaskKey");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveShowTaskMap(Map<String, Object> map) {
        try {
            Prefs.putObject("showTaskKey", map);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the map is absent, the key is missing or the stored object is not a map.
     */
    public Object getShowTask(String key) {
        try {
            Map<String, Object> taskMap = (Map<String, Object>) Prefs.getObject("showTaskKey");
            if (taskMap != null) {
                return taskMap.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the "list" entry of an existing, non-empty show map is updated: the task list is read
     * again through getShowTask, the task with the same id is swapped via replaceTask, and the
     * whole map is written back.
     */
    public void updateShowTask(TaskInfo taskInfo, String key) {
        try {
            Object object = Prefs.getObject("showTaskKey");
            if (object != null) {
                Map<String, Object> map = (Map<String, Object>) object;
                if (map != null && map.size() > 0) {
                    if (map.containsKey(key) && "list".equals(key)) {
                        List<TaskInfo> taskInfos = (List<TaskInfo>) getShowTask(key);
                        taskInfos = replaceTask(taskInfos, taskInfo);
                        map.put(key, taskInfos);
                        saveShowTaskMap(map);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read-modify-write of the whole actuator map: a missing map starts empty, and an existing
     * entry under the same key is overwritten.
     */
    public void saveActuator(String key, TaskActuator actuator) {
        try {
            Map<String, TaskActuator> actuatorMap = (Map<String, TaskActuator>) Prefs.getObject("actuatorKey");
            if (actuatorMap == null) {
                actuatorMap = new HashMap<>();
            }
            actuatorMap.put(key, actuator);
            Prefs.putObject("actuatorKey", actuatorMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TaskActuator getActuator(String key) {
        try {
            Map<String, TaskActuator> actuatorMap = (Map<String, TaskActuator>) Prefs.getObject("actuatorKey");
            if (actuatorMap != null && actuatorMap.size() > 0) {
                return actuatorMap.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public void saveTaskControl(TaskConfig taskControl) {
        try {
            Prefs.putObject("controlKey", taskControl);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public TaskConfig getTaskControl() {
        try {
            return (TaskConfig) Prefs.getObject("controlKey");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keeps each task that TaskDispatcher.dispatch accepts for its current state, in input order.
     * Returns null, not an empty list, for a null or empty input.
     */
    public List<TaskInfo> filterAvailableTasks(List<TaskInfo> taskList) {
        if (taskList != null && taskList.size() > 0) {
            List<TaskInfo> availableTasks = new ArrayList<>();
            for (TaskInfo taskInfo : taskList) {
                TaskState taskState = taskInfo.getTaskState();
                if (TaskDispatcher.getInstance().dispatch(taskInfo, taskState)) {
                    availableTasks.add(taskInfo);
                }
            }
            return availableTasks;
        }
        return null;
    }

    public TaskInfo findTaskById(List<TaskInfo> taskList, String id) {
        Map<String, TaskInfo> map = TaskUtils.toTaskMap(taskList);
        if (map != null && map.size() > 0) {
            if (map.containsKey(id)) {
                return map.get(id);
            }
        }
        return null;
    }

    public void saveTaskListHead(Map<String, String> taskListHead) {
        try {
            Prefs.putObject("taskListHeadKey", taskListHead);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the task to the stored completed list even if it is already there, then adds its
     * reward to the running totals before saving the list.
     */
    public void addCompleteTask(TaskInfo taskInfo) {
        try {
            List<TaskInfo> taskList = getCompleteTasks();
            if (taskList == null) {
                taskList = new ArrayList<>();
            }
            taskList.add(taskInfo);
            recordRewards(taskInfo);
            Prefs.putObject("completeTaskKey", taskList);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums reward counts by reward name across completed tasks. For example, with {"coin": 5}
     * stored and a task worth 3 coins, the map becomes {"coin": 8}; a new name starts at its own
     * count. Nothing is written when the task has no reward info.
     */
    private void recordRewards(TaskInfo taskInfo) {
        try {
            Map<String, Integer> map = (Map<String, Integer>) Prefs.getObject("completeTaskRewardsMsg");
            if (map == null) {
                map = new HashMap<>();
            }
            RewardInfo rewardInfo = TaskUtils.getRewardInfo(taskInfo);
            if (rewardInfo != null) {
                String rewardsType = rewardInfo.getRewardsName();
                int rewardsCount = TaskUtils.getRewardsCount(taskInfo, rewardInfo);
                if (map.size() > 0) {
                    if (map.containsKey(rewardsType)) {
                        int beforeCount = map.get(rewardsType);
                        map.put(rewardsType, beforeCount + rewardsCount);
                    } else {
                        map.put(rewardsType, rewardsCount);
                    }
                } else {
                    map.put(rewardsType, rewardsCount);
                }
                Prefs.putObject("completeTaskRewardsMsg", map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Map<String, Integer> getRewardsMsg() {
        try {
            return (Map<String, Integer>) Prefs.getObject("completeTaskRewardsMsg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void clearRewardsMsg() {
        clearKey("completeTaskRewardsMsg");
    }

    public List<TaskInfo> getCompleteTasks() {
        try {
            return (List<TaskInfo>) Prefs.getObject("completeTaskKey");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void clearCompleteTasks() {
        clearKey("completeTaskKey");
    }

    /**
     * Clears a key by storing null under it; used for both the reward totals and the completed
     * tasks.
     */
    public void clearKey(String key) {
        try {
            Prefs.putObject(key, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void saveTaskPersona(TaskPersona taskPersona) {
        try {
            Prefs.putObject("taskPersonaKey", taskPersona);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public TaskPersona getTaskPersona() {
        try {
            return (TaskPersona) Prefs.getObject("taskPersonaKey");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps the offer types "sdk_inter", "sdk_native" and "sdk_banner" to their per-type limits
     * from the stored control. Any other type, or no stored control, gives 0, and a negative limit
     * is raised to 0.
     */
    public int getTypeLimit(String offerType) {
        int limit = 0;
        TaskConfig control = TaskDataManager.getInstance().getTaskControl();
        if (control != null) {
            switch (offerType) {
                case "sdk_inter":
                    limit = control.getInterstitialTaskType();
                    break;
                case "sdk_native":
                    limit = control.getNativeTaskType();
                    break;
                case "sdk_banner":
                    limit = control.getBannerTaskType();
                    break;
            }
            return limit < 0 ? 0 : limit;
        }
        return limit;
    }

    //    保存指定奖励的任务
    public void saveSpecifyRewardsTasks(List<TaskInfo> taskList) {
        try {
            Prefs.putObject("specifyRewardsTaskKey", taskList);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored or the stored object is not a list.
     */
    public List<TaskInfo> getSpecifyRewardsTasks() {
        try {
            Object object = Prefs.getObject("specifyRewardsTaskKey");
            if (object != null) {
                return (List<TaskInfo>) object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveExecuteTask(TaskInfo taskInfo) {
        try {
            if (taskInfo != null) {
                TaskUtils.log("save execute task:" + taskInfo.getId());
            } else {
                // A null argument clears the stored task, so getExecuteTask then returns null.
                TaskUtils.log("reset execute task");
            }
            Prefs.putObject("executeTask", taskInfo);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored task only when it is a TaskInfo; a null or other stored object gives
     * null.
     */
    public TaskInfo getExecuteTask() {
        try {
            Object object = Prefs.getObject("executeTask");
            if (object != null && object instanceof TaskInfo) {
                return (TaskInfo) object;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }
}
