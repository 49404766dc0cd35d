/*
 * Base for task filters. Expiry, tactics, validity and the list filter all delegate to
 * TaskFollowFilter, while the weight check is done here; subclasses override to change any of
 * them.
 */
package com.ew.sdk.task.actuator3;

import com.ew.sdk.task.actuator2.TaskFollowFilter;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.bean.TaskPersona;

import java.util.List;

public abstract class TaskFilterBase {


    /**
     * 检查目标设备是否满足有效要求
     * @param task 任务实例
     * @param persona 设备分析模型
     */
    protected boolean checkTactics(TaskInfo task, TaskPersona persona) {
        return TaskFollowFilter.getInstance().checkTactics(task, persona);
    }

    protected boolean isExpired(TaskInfo task) {
        return TaskFollowFilter.getInstance().isExpired(task);
    }

    protected boolean isWeightZero(TaskInfo task) {
        // Any weight of 0 or below counts as zero; for example, -1 is treated like 0.
        return task.getWeight() <= 0;
    }

    /**
     * 推广任务过滤器
     * @param taskList
     * return 符合过滤条件的任务
     */
    public List<TaskInfo> filter(List<TaskInfo> taskList) {
        List<TaskInfo> result = taskList;
        if (result != null) {
            try {
                // If TaskFollowFilter throws, the exception is logged and the unfiltered input
                // list is returned.
                result = TaskFollowFilter.getInstance().filterFollowLimit(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public boolean isValid(TaskInfo task) {

        return TaskFollowFilter.getInstance().isAppTaskValid(task);
    }
}
