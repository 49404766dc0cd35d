/*
 * Singleton entry point that picks one of today's tasks for a given type and source and hands it
 * to TaskDispatcher. executeTask bails out unless the template is both ready and downloaded, then
 * calls clearTask before reading today's list from TaskDataManager. Candidates are tried in list
 * order, skipping type mismatches and failed checks, until one dispatch is accepted.
 */
package com.ew.sdk.task.actuator3;

import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.data.TaskDataManager;
import com.ew.sdk.task.util.TaskState;
import com.ew.sdk.task.util.TaskUtils;

import java.util.List;

/**
 * 任务执行器入口，处理任务的执行
 */
public class TaskDispatcher2 extends TaskActuatorBase {

    private static final TaskDispatcher2 INSTANCE = new TaskDispatcher2();

    private TaskDispatcher2() {

    }

    public static TaskDispatcher2 getInstance() {
        return INSTANCE;
    }

    /**
     * 执行任务
     *
     * @return 是否执行成功
     */
    public boolean executeTask(String taskType, String source, boolean isMobile) {

        // 模版未准备好
        if (!isTemplateReady()) {
            return false;
        }

        // 模版文件不存在
        if (!isTemplateDownloaded()) {
            TaskUtils.logDebug(" template not exist");
            return false;
        }

        // 清理无效任务
        clearTask();

        // A null or empty list skips the loop and ends in false.
        List<TaskInfo> taskList = TaskDataManager.getInstance().getTodayTaskList();
        // 执行列表任务
        if (taskList != null && taskList.size() > 0) {

            // 循环判断
            for (TaskInfo task : taskList) {

                // 任务类型不匹配
                if (!TaskUtils.isTaskTypeMatch(task.getTaskContent(), taskType)) {
                    continue;
                }

                // 前置检测
                if (!checkTask(task, source, isMobile)) {
                    continue;
                }

                TaskState state = task.getTaskState();

                // 尝试下发任务
                if (TaskDispatcher.getInstance().dispatch(task, state)) {
                    // The first accepted dispatch ends the call, so at most one task is sent; a
                    // refused dispatch moves on to the next candidate.
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The four overrides only delegate to TaskActuatorBase, so changing the base behaviour changes
     * dispatch here.
     */
    @Override
    public boolean isTemplateReady() {
        return super.isTemplateReady();
    }

    @Override
    public boolean isTemplateDownloaded() {
        return super.isTemplateDownloaded();
    }

    @Override
    public void clearTask() {
        super.clearTask();
    }

    @Override
    public boolean checkTask(TaskInfo task, String source, boolean isMobile) {
        return super.checkTask(task, source, isMobile);
    }
}
