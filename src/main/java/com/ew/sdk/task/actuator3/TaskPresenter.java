/*
 * Singleton facade that routes caller requests to TaskInitializer, TaskDispatcher2, TaskHandler
 * and TaskTemplateManager, adding two behaviours of its own. Non-forced refreshes run on one
 * lazily created background thread, so queued refreshes execute one after another in submission
 * order. Prepared show tasks are cached per source in TaskDataManager, and a cached one is
 * returned before any new preparation.
 */
package com.ew.sdk.task.actuator3;

import android.webkit.WebView;

import com.ew.sdk.common.Logger;
import com.ew.sdk.task.actuator2.TaskHandler;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.data.TaskDataManager;
import com.ew.sdk.task.data.TaskTemplateManager;
import com.ew.sdk.task.util.TaskUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class TaskPresenter {

    private static final TaskPresenter INSTANCE = new TaskPresenter();
    private static ScheduledExecutorService executor;
    private final String tag = "TaskPresenterImpl";

    private TaskPresenter() {

    }

    public static TaskPresenter getInstance() {
        return INSTANCE;
    }

    public static void submitTask(Runnable task) {

        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }

        try {
            // Submission failures such as RejectedExecutionException are logged here instead of
            // reaching the caller.
            executor.submit(task);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void startPresenter() {
        TaskInitializer initializer = new TaskInitializer();
        initializer.init();
    }

    public boolean runTask(boolean isMobile, String taskType, String source) {
        return TaskDispatcher2.getInstance().executeTask(taskType, source, isMobile);
    }

    public void refreshTasks(boolean isForce) {
        try {
            // A forced refresh runs synchronously on the caller's thread; otherwise it is queued
            // and this method returns at once.
            if (isForce) {
                TaskHandler.getInstance().refreshTasks();
            } else {
                submitTask(new PresenterTaskRunnable(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object prepareTask(boolean nowDayTasks, String taskType, String source) {
        TaskDataManager dataManager = TaskDataManager.getInstance();
        Object showTask = dataManager.getShowTask(source);
        // 优先获取任务
        if (showTask != null) {
            TaskUtils.logDebug("load prepare Task");
            return showTask;
        }
        // 如果没有就刷新结果
        List<TaskInfo> list = dataManager.getTodayTaskList();
        Object prepareTask = TaskHandler.getInstance().prepareTask(list, nowDayTasks, taskType, source);
        // The saved map holds only this source's entry, containing the result even when it is
        // null; HashMap accepts both a null key and a null value.
        Map<String, Object> map = new HashMap<>();
        map.put(source, prepareTask);
        dataManager.saveShowTaskMap(map);
        return prepareTask;
    }

    public void loadTemplate(WebView webView, String sourceName, boolean isOffline) {
        String taskPath = TaskTemplateManager.getInstance().buildTemplateUrl(sourceName, isOffline);
        // A null WebView skips loading, though the URL has already been built.
        if (webView != null) {
            Logger.debug("TaskPresenterImpl templatePath:" + taskPath);
            webView.loadUrl(taskPath);
        }
    }
}
