/*
 * Gives actuators readiness and gating checks that read only shared singletons. Template readiness
 * comes from TaskShowGate's delay and from the cached template request, location rules come from
 * TaskShowGate, and clearing goes to TaskDataManager. The class holds no state of its own.
 */
package com.ew.sdk.task.actuator3;

import com.ew.sdk.task.actuator2.TaskShowGate;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.bean.TaskRequestInfo;
import com.ew.sdk.task.data.DataCache;
import com.ew.sdk.task.data.TaskDataManager;
import com.ew.sdk.task.data.TaskTemplateManager;

public abstract class TaskActuatorBase {

    boolean isTemplateReady() {
        return TaskShowGate.getInstance().isDelayElapsed();
    }

    /**
     * Template preparation complete
     */
    boolean isTemplateDownloaded() {
        Object templateRequestInfoObj = DataCache.getInstance().getObject("defaultTemplateKey");
        if (templateRequestInfoObj != null) {
            // The cast relies on the defaultTemplateKey entry being a TaskRequestInfo, which
            // TaskTemplateListener stores after a successful download. When nothing is cached the
            // method returns false.
            TaskRequestInfo taskRequestInfo = (TaskRequestInfo) templateRequestInfoObj;

            String templatePath = taskRequestInfo.getTemplatePath();
            String dirName = TaskTemplateManager.getInstance().getTemplateDir(templatePath);

            boolean isExists = TaskTemplateManager.getInstance().isTemplateExists(dirName);
            return isExists;

        }
        return false;
    }

    void clearTask() {
        TaskDataManager.getInstance().resetTodayTasks();
    }

    /**
     * @param task
     * @param showLocation
     * @param firstShow
     */
    boolean checkTask(TaskInfo task, String showLocation, boolean firstShow) {
        return TaskShowGate.getInstance().isLocationAllowed(task, showLocation, firstShow);
    }
}
