/*
 * Singleton filter for the list placement. Its overrides only delegate to TaskFilterBase, so
 * expiry, tactics and follow-limit filtering behave exactly as in the base.
 */
package com.ew.sdk.task.actuator3;

import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.bean.TaskPersona;

import java.util.List;

public class ListTaskFilter extends TaskFilterBase {

    private static final ListTaskFilter INSTANCE = new ListTaskFilter();

    private ListTaskFilter() {}

    public static ListTaskFilter getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isExpired(TaskInfo task) {
        return super.isExpired(task);
    }

    @Override
    public List<TaskInfo> filter(List<TaskInfo> taskList) {
        // A null input list is returned as null.
        List<TaskInfo> tasks = super.filter(taskList);

        return tasks;
    }

    @Override
    public boolean checkTactics(TaskInfo task, TaskPersona persona) {
        return super.checkTactics(task, persona);
    }
}
