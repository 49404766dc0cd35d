/*
 * Walks every cached task once and asks the shared TaskShowGate to check that task's native and
 * interstitial pictures.
 */
package com.ew.sdk.task.actuator2;

import com.ew.sdk.plugin.AppStarter;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.data.TaskDataManager;

import java.util.List;

/**
 * Starts the downloads of the native and interstitial pictures of all tasks (off the main thread).
 */
class TaskShowGateRunnable implements Runnable {
    final TaskShowGate gate;

    TaskShowGateRunnable(TaskShowGate gate) {
        this.gate = gate;
    }

    @Override
    public void run() {
        List<TaskInfo> tasks = TaskDataManager.getInstance().getTotalCacheTaskList();
        // With no cache yet there is nothing to fetch; tasks without content are skipped below.
        if (tasks == null) {
            return;
        }
        for (TaskInfo task : tasks) {
            if (task.getTaskContent() != null) {
                gate.checkNativeImage(task);
                // The app context is passed because this runnable has no activity of its own.
                gate.checkInterstitialImage(AppStarter.app, task);
            }
        }
    }
}
