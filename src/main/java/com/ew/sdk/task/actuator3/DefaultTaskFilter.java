/*
 * Singleton filter that keeps every TaskFilterBase rule unchanged. Each override, filter included,
 * only delegates to the base, so its answers are exactly the base class's.
 */
package com.ew.sdk.task.actuator3;

import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.bean.TaskPersona;

import java.util.List;

public class DefaultTaskFilter extends TaskFilterBase {

    private static final DefaultTaskFilter INSTANCE = new DefaultTaskFilter();

    private DefaultTaskFilter() {}

    public static DefaultTaskFilter getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isWeightZero(TaskInfo task) {
        return super.isWeightZero(task);
    }

    @Override
    public boolean isValid(TaskInfo task) {
        return super.isValid(task);
    }

    @Override
    public boolean checkTactics(TaskInfo task, TaskPersona persona) {
        return super.checkTactics(task, persona);
    }

    @Override
    public boolean isExpired(TaskInfo task) {
        return super.isExpired(task);
    }

    @Override
    public List<TaskInfo> filter(List<TaskInfo> taskList) {
        // The list comes back as the base produced it. A null input therefore returns null.
        List<TaskInfo> result = super.filter(taskList);

        return result;
    }

}
