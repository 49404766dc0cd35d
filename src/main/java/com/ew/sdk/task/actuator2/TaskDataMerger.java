/*
 * Builds the task list from cloud, cached and today's data, then picks the tasks shown for the
 * day. mergeTaskLists lays today's entries over the cache by id. For cloud data it then reconciles
 * that result with the cloud list by version and save time. loadTodayTasks builds today's set in
 * one of three ways. With no cached today list it filters a new set from all valid tasks. After a
 * date change it keeps the cached today tasks that still pass the filters and then fills from all
 * valid tasks. Otherwise it keeps the unexpired cached tasks and tops them up from the total
 * cache. Filtering uses DefaultTaskFilter or ListTaskFilter, TaskDispatcher and the
 * TaskPersonaManager persona, and a date change writes the new date to DataCache.
 */
package com.ew.sdk.task.actuator2;

import com.ew.sdk.common.Logger;
import com.ew.sdk.task.actuator3.DefaultTaskFilter;
import com.ew.sdk.task.actuator3.ListTaskFilter;
import com.ew.sdk.task.actuator3.TaskDispatcher;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.bean.TaskPersona;
import com.ew.sdk.task.data.DataCache;
import com.ew.sdk.task.data.TaskDataManager;
import com.ew.sdk.task.util.TaskConfig;
import com.ew.sdk.task.util.TaskUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TaskDataMerger {

    private static final TaskDataMerger INSTANCE = new TaskDataMerger();

    private TaskDataMerger() {
    }

    public static TaskDataMerger getInstance() {
        return INSTANCE;
    }

    public List<TaskInfo> mergeTaskLists(List<TaskInfo> cloudTaskList, List<TaskInfo> cacheList, List<TaskInfo> todayTaskList, boolean isCloudData) {
        try {
            // cacheList is the base and todayTaskList overrides it by id. Local data stops here,
            // and cloud data is also reconciled against cloudTaskList. A NullPointerException
            // yields null.
            List<TaskInfo> mTempTaskList = mergeCacheTasks(cacheList, todayTaskList);
            if (!isCloudData) {
                return mTempTaskList;
            }
            return mergeByVersion(cloudTaskList, mTempTaskList);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Output keeps originList's order, and ids found only in the override list are dropped.
     * Example: origin [A, B] with override [B2 for id B] gives [A, B2]. A non-empty override with
     * a null or empty origin gives null, and an empty override returns originList itself.
     */
    private List<TaskInfo> mergeCacheTasks(List<TaskInfo> originList, List<TaskInfo> cacheList) {
        if (cacheList != null && cacheList.size() > 0) {
            if (originList == null || originList.size() <= 0) {
                return null;
            }
            List<TaskInfo> mergeList = new ArrayList<>();
            final Map<String, TaskInfo> cacheMap = TaskUtils.toIdMap(cacheList);
            for (TaskInfo singleTask : originList) {
                final String taskId = singleTask.getId();
                final Set<String> idSet = cacheMap.keySet();
                if (idSet.contains(taskId)) {
                    mergeList.add(cacheMap.get(taskId));
                } else {
                    mergeList.add(singleTask);
                }
            }
            return mergeList;
        }
        return originList;
    }

    public List<TaskInfo> mergeByVersion(List<TaskInfo> cloudTaskList, List<TaskInfo> cachedTaskList) {
        // An empty or null cached list returns the cloud list itself, not a copy.
        if (cachedTaskList == null || cachedTaskList.size() <= 0) {
            return cloudTaskList;
        }
        List<TaskInfo> mergeList = new ArrayList<>();
        final Map<String, TaskInfo> cloudTaskMap = TaskUtils.toIdMap(cloudTaskList);
        final Map<String, TaskInfo> cachedTaskMap = TaskUtils.toIdMap(cachedTaskList);
        final Set<String> cloudTaskIds = cloudTaskMap.keySet();
        // Only ids from the cloud list are visited, so ids found only in the cached list never
        // appear in the result. Output order follows the key order of toIdMap's map.
        for (String taskId : cloudTaskIds) {
            if (cachedTaskMap.containsKey(taskId)) {
                final TaskInfo cloudTaskInfo = cloudTaskMap.get(taskId);
                final TaskInfo cachedTaskInfo = cachedTaskMap.get(taskId);
                // A cloud entry with weight 0 or less is dropped entirely when the id is also in
                // the cached list.
                if (cloudTaskInfo.getWeight() <= 0) {
                    continue;
                }
                // The cloud entry wins on a higher version, and otherwise on a later save time.
                // Ties go to the cached entry. Example: versions equal, cloud saved 100 and cached 90, so
                // the cloud one is kept.
                if (isNewerVersion(cloudTaskInfo, cachedTaskInfo)) {
                    mergeList.add(cloudTaskInfo);
                    Logger.debug("TaskDataManager add new version task:" + taskId + " weight:" + cloudTaskInfo.getWeight() + " state:" + cloudTaskInfo.getTaskState());
                } else if (isNewerSaveTime(cloudTaskInfo, cachedTaskInfo)) {
                    mergeList.add(cloudTaskInfo);
                    Logger.debug("TaskDataManager add new task save time task:" + taskId + " weight:" + cloudTaskInfo.getWeight() + " state:" + cloudTaskInfo.getTaskState());
                } else {
                    mergeList.add(cachedTaskInfo);
                    Logger.debug("TaskDataManager add cache task:" + taskId + " weight:" + cachedTaskInfo.getWeight() + " state:" + cachedTaskInfo.getTaskState());
                }
            } else {
                final TaskInfo cloudTaskInfo = cloudTaskMap.get(taskId);
                mergeList.add(cloudTaskInfo);
                Logger.debug("TaskDataManager add new task:" + taskId + " weight:" + cloudTaskInfo.getWeight() + " state:" + cloudTaskInfo.getTaskState());
            }
        }
        return mergeList;
    }

    private boolean isNewerVersion(TaskInfo cloudTaskInfo, TaskInfo cachedTaskInfo) {
        // Strictly greater, so equal versions fall through to the save-time test.
        return cloudTaskInfo.getVersion() > cachedTaskInfo.getVersion();
    }

    private boolean isNewerSaveTime(TaskInfo cloudTaskInfo, TaskInfo cachedTaskInfo) {
        // Strictly greater, so equal save times leave the cached entry in place.
        return cloudTaskInfo.getTaskSaveTime() > cachedTaskInfo.getTaskSaveTime();
    }

    /**
     * 加载今日任务
     *
     * @param todayTaskList 缓存的今日任务
     * @param maxCount      今日任务最大个数
     */
    public List<TaskInfo> loadTodayTasks(List<TaskInfo> allTaskList, List<TaskInfo> todayTaskList, int maxCount) {
        // Any exception, including from the filters, is printed and null is returned, so callers
        // must handle null.
        try {
            final List<TaskInfo> mValidList = TaskUtils.getValidTasks(allTaskList);
            if (todayTaskList == null || todayTaskList.size() <= 0) {
                return filterTodayTasks(mValidList, maxCount);
            } else {
                // On a new day the current date is stored under markNowDateKey before rebuilding,
                // so the next check sees an unchanged date.
                if (TaskUtils.isDateChanged()) {
                    TaskUtils.log("date change update todayTaskList");
                    final long nowDate = TaskUtils.getCurrentTime(TaskConfig.TimeUnit2.DATE);
                    DataCache.getInstance().putLong("markNowDateKey", nowDate);
                    return fillFromCache(mValidList, todayTaskList, maxCount);
                } else {
                    return fillTodayTasks(todayTaskList, maxCount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 从全部任务中筛选今日任务
     */
    private List<TaskInfo> filterTodayTasks(List<TaskInfo> originList, int maxCount) {
        // A check that returns true rejects the task. For example, isValid true skips the task and
        // is logged as an installed app.
        List<TaskInfo> todayTaskList = new ArrayList<>();
        final DefaultTaskFilter filter = DefaultTaskFilter.getInstance();
        TaskPersona taskPersona = TaskPersonaManager.getInstance().getPersona();
        for (TaskInfo task : originList) {
            // Uses continue, not break, so once maxCount is reached the loop still runs to the end
            // without adding. A maxCount of 0 gives an empty list.
            if (todayTaskList.size() >= maxCount) {
                continue;
            }
            if (filter.isWeightZero(task)) {
                TaskUtils.log("filterWeight,taskId:" + task.getId() + " weight:" + task.getWeight());
                continue;
            }
            if (filter.isValid(task)) {
                TaskUtils.log("filterInstallApp,taskId:" + task.getId());
                continue;
            }
            if (filter.isExpired(task)) {
                TaskUtils.log("filterExpireTask,taskId:" + task.getId());
                continue;
            }
            if (filter.checkTactics(task, taskPersona)) {
                TaskUtils.log("filterTactics,taskId:" + task.getId());
                continue;
            }
            if (TaskUtils.isNoneTask(task)) {
                TaskUtils.log("filterNone,taskId:" + task.getId());
                continue;
            }
            todayTaskList.add(task);
            // filter.filter may reshape the list after each add, so its size can drop and later
            // tasks can still be added.
            todayTaskList = filter.filter(todayTaskList);
        }
        Logger.debug("Task_PeiQiPig cache today task size:" + todayTaskList.size());
        return todayTaskList;
    }

    /**
     * Cached today tasks are kept only if dispatch reports them active and they pass the expiry,
     * tactics and installed checks. At maxCount or more the list is returned untruncated.
     * Otherwise it is filled from the filtered origin list.
     */
    private List<TaskInfo> fillFromCache(List<TaskInfo> originList, List<TaskInfo> todayTaskList, int maxCount) {
        List<TaskInfo> mTmpPageTasks = new ArrayList<>();
        final TaskDispatcher dispatcher = TaskDispatcher.getInstance();
        final ListTaskFilter filter = ListTaskFilter.getInstance();
        final TaskPersona taskPersona = TaskPersonaManager.getInstance().getPersona();
        for (TaskInfo todayTask : todayTaskList) {
            if (!dispatcher.dispatch(todayTask, todayTask.getTaskState())) {
                TaskUtils.log("!active,taskId:" + todayTask.getId());
                continue;
            }
            if (filter.isExpired(todayTask)) {
                TaskUtils.log("filterExpireTask,taskId:" + todayTask.getId());
                continue;
            }
            if (filter.checkTactics(todayTask, taskPersona)) {
                TaskUtils.log("filterTactics,taskId:" + todayTask.getId());
                continue;
            }
            if (filter.isValid(todayTask)) {
                TaskUtils.log("filterInstallApp,taskId:" + todayTask.getId());
                continue;
            }
            mTmpPageTasks.add(todayTask);
        }
        if (mTmpPageTasks.size() >= maxCount) {
            return mTmpPageTasks;
        }
        return fillFromList(filter.filter(originList), mTmpPageTasks, maxCount, filter, dispatcher, taskPersona);
    }

    private List<TaskInfo> fillTodayTasks(List<TaskInfo> todayTaskList, int maxCount) {
        // Used when the day is unchanged. Cached today tasks are kept unless they are expired or
        // filtered by tactics.
        List<TaskInfo> mTmpPageTasks = new ArrayList<>();
        final TaskDispatcher dispatcher = TaskDispatcher.getInstance();
        final ListTaskFilter filter = ListTaskFilter.getInstance();
        final TaskPersona taskPersona = TaskPersonaManager.getInstance().getPersona();
        for (TaskInfo todayTask : todayTaskList) {
            // The dispatch result is not used here. Only expiry and tactics remove a cached task
            // when the day has not changed.
            dispatcher.dispatch(todayTask, todayTask.getTaskState());
            if (filter.isExpired(todayTask) || filter.checkTactics(todayTask, taskPersona)){
                continue;
            }
            mTmpPageTasks.add(todayTask);
        }
        if (mTmpPageTasks.size() >= maxCount) {
            return mTmpPageTasks;
        }
        // Runs only when the kept list is short of maxCount, and runs before the total cache list
        // is read for filling.
        TaskDataManager.getInstance().refreshTaskList(mTmpPageTasks, false);
        return fillFromList(TaskDataManager.getInstance().getTotalCacheTaskList(), mTmpPageTasks, maxCount, filter, dispatcher, taskPersona);
    }

    /**
     * Appends tasks from originList that pass every check until fillList reaches maxCount,
     * skipping ids present in fillList at entry. The id map is built once from the list as passed
     * in. The result may be a new list returned by filter.filter, not the object passed in.
     */
    private List<TaskInfo> fillFromList(List<TaskInfo> originList, List<TaskInfo> fillList, int maxCount, ListTaskFilter filter, TaskDispatcher dispatcher, TaskPersona taskPersona) {
        Map<String, TaskInfo> fillMap = TaskUtils.toIdMap(fillList);
        for (TaskInfo showTask : originList) {
            if (fillList.size() >= maxCount) {
                break;
            }
            if (fillMap.containsKey(showTask.getId())) {
                continue;
            }
            if (!dispatcher.dispatch(showTask, showTask.getTaskState())) {
                TaskUtils.log("!active,taskId:" + showTask.getId());
                continue;
            }
            if (filter.isExpired(showTask)) {
                TaskUtils.log("filterExpireTask,taskId:" + showTask.getId());
                continue;
            }
            if (filter.checkTactics(showTask, taskPersona)) {
                TaskUtils.log("filterTactics,taskId:" + showTask.getId());
                continue;
            }
            if (filter.isValid(showTask)) {
                TaskUtils.log("filterInstallApp,taskId:" + showTask.getId());
                continue;
            }
            fillList.add(showTask);
            fillList = filter.filter(fillList);
        }
        return fillList;
    }
}
