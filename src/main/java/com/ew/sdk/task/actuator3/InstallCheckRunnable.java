/*
 * Performs one polling step for InstallCheckHelper. Each run bumps the shared counter and, while
 * under the limit, checks whether the installed package is present. On success it stamps the start
 * time, reports running, saves the execute task and starts the experience timer, then resets.
 */
package com.ew.sdk.task.actuator3;

import android.text.TextUtils;

import com.ew.sdk.task.data.TaskDataManager;
import com.ew.sdk.task.data.TaskReporter;
import com.ew.sdk.task.util.TaskUtils;

class InstallCheckRunnable implements Runnable {

    final InstallCheckHelper helper;

    InstallCheckRunnable(InstallCheckHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.checkCount ++;
        TaskUtils.logDebug("check install app is open,check count:" + helper.checkCount);
        if (TextUtils.isEmpty(helper.installPackageName)) {
            helper.reset();
            return;
        }

        // A missing context or a reached limit ends polling through reset. With 20 as the limit
        // and 3000 ms between posts, polling stops after about a minute.
        if (helper.checkCount < helper.maxCheckCount && helper.context != null) {

            if (helper.task == null) {
                helper.reset();
                return;
            }
            //check install app and open app
            if (TaskUtils.isAppInstalled(helper.context, helper.installPackageName)) {

                helper.task.setStartTaskTime(System.currentTimeMillis());

                //report running
                TaskDataManager.getInstance().updateTask(helper.task);
                TaskReporter.getInstance().reportRunning(helper.task);
                TaskDataManager.getInstance().saveExecuteTask(helper.task);
                TaskExperienceTimer.getInstance().startTimer(helper.context, helper.task);

                helper.reset();
                return;

            } else {
                //not open, then check jump app store
                if (helper.isTargetInstalled(helper.context, helper.task)) {
                    //check again after a delay
                    helper.handler.postDelayed(helper.checkRunnable, 3000);
                }
            }

        } else {
            helper.reset();
        }
    }
}
