/*
 * Sets up the task subsystem once, in a fixed order: load tasks through RemoteTaskParser and store
 * them as the task list, record the start date, check the time baseline, refresh resources, then
 * start loading task images asynchronously.
 */
package com.ew.sdk.task.actuator3;

import com.ew.sdk.common.Logger;
import com.ew.sdk.task.actuator2.TaskShowGate;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.data.DataCache;
import com.ew.sdk.task.data.RemoteTaskParser;
import com.ew.sdk.task.data.ResourceManager;
import com.ew.sdk.task.data.TaskDataManager;
import com.ew.sdk.task.util.TaskConfig;
import com.ew.sdk.task.util.TaskUtils;

import java.util.List;

public class TaskInitializer {

    /**
     * init config data
     */
    public void init() {
        Logger.debug("Task_PeiQiPig init task");
        List<TaskInfo> taskList = loadPackageTasks();
        saveTasks(taskList);
        initMarkDate();
        updateTimeBaseline();
        startTimer();
        TaskShowGate.getInstance().loadTaskImagesAsync();
    }

    /**
     * Only asks ResourceManager to refresh resources; no timer is created here.
     */
    public void startTimer() {
        ResourceManager.getInstance().refreshResources();
    }

    public void initMarkDate() {
        long now = DataCache.getInstance().getLong("markNowDateKey");
        // An existing positive mark is kept, so only a call with none stored records today's date.
        if (now <= 0) {
            now = TaskUtils.getCurrentTimeMark(TaskConfig.TimeUnit2.DATE);
            // 记录当前日期
            DataCache.getInstance().putLong("markNowDateKey", now);
        }
    }

    public void updateTimeBaseline() {
        long nowTime = System.currentTimeMillis();
        // Zero or negative means no baseline yet, so the current time becomes it.
        if (TaskConfig.lastUpdateTime <= 0) {
            TaskConfig.lastUpdateTime = nowTime;
        } else {
            // 如果当前时间小于上次时间,重置
            long duration = nowTime - TaskConfig.lastUpdateTime;
            // For example, a baseline of 5000 ms with now at 3000 ms gives -2000 and resets the
            // baseline to 3000; a forward gap leaves it unchanged.
            if (duration < 0) {
                TaskConfig.lastUpdateTime = nowTime;
            }
        }
    }

    public List<TaskInfo> loadPackageTasks() {
        Logger.debug("Task_PeiQiPig package task");
        return new RemoteTaskParser().loadRemoteTasks();
    }

    public void saveTasks(List<TaskInfo> packageTasks) {
        TaskDataManager.getInstance().refreshTaskList(packageTasks, true);
    }
}
