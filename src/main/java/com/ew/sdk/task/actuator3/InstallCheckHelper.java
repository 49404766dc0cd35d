/*
 * Follows up an app-install task after the install is reported. A task with no experience time is
 * completed at once. On Android newer than 6.0 the task is saved with a start time and rebound to
 * its location's actuator for a later experience check, and on older versions a polling loop
 * starts. The polling state (context, task, package name and counter) lives in this singleton and
 * is advanced by InstallCheckRunnable through checkRunnable on the handler. reset clears that
 * state and cancels pending posts.
 */
package com.ew.sdk.task.actuator3;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.ew.sdk.task.bean.RewardInfo;
import com.ew.sdk.task.bean.TaskContent;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.actuator2.TaskDisplayManager;
import com.ew.sdk.task.data.TaskDataManager;
import com.ew.sdk.task.data.TaskReporter;
import com.ew.sdk.task.util.TaskUtils;

/***
 * 安装任务检测辅助类
 */
public class InstallCheckHelper {

    private static final InstallCheckHelper INSTANCE = new InstallCheckHelper();

    /**
     * This is the poll limit. checkCount starts at the limit, so a run with no startCheck before
     * it goes straight past the limit and resets instead of polling.
     */
    int maxCheckCount = 20;
    int checkCount = maxCheckCount;

    Context context;
    TaskInfo task;
    String installPackageName;
    /**
     * The Handler is created without a Looper argument while the singleton is built. It binds to
     * the looper of the thread that first loads this class.
     */
    Handler handler = new Handler();

    private InstallCheckHelper() {}

    public static InstallCheckHelper getInstance() {
        return INSTANCE;
    }

    public void startCheck(Context context, TaskInfo task, String installPackageName) {

        //report install
        TaskReporter.getInstance().reportInstall(task);

        // Without reward info the install is only reported; no completion or polling follows.
        RewardInfo info = TaskUtils.getRewardInfo(task);
        if (info != null) {
            long experienceTime = info.getExperienceTime();

            TaskUtils.logDebug("experience time:" + experienceTime);
            if (experienceTime <= 0) {
                if (!TaskUtils.isTaskDone(task)) {
                    TaskDisplayManager.getInstance().completeTask(task);
                }
                return;
            }

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                TaskUtils.logDebug("version is 7.0, come back to check experience :" + experienceTime);
                task.setStatisticRunning(false);
                task.setStartTaskTime(System.currentTimeMillis());
                TaskDataManager.getInstance().updateTask(task);
                TaskDataManager.getInstance().saveExecuteTask(task);
                TaskActuatorImpl.getInstance().bindTask(task, task.getShowLocationType());
            } else {
                // check repeatedly whether the app is installed
                checkCount = 0;
                this.context = context;
                this.task = task;
                this.installPackageName = installPackageName;
                // The saved execute task is cleared while polling runs. The runnable saves it
                // again once the package is found.
                TaskDataManager.getInstance().saveExecuteTask(null);
                handler.postDelayed(checkRunnable, 0);
            }
        }
    }

    public Runnable checkRunnable = new InstallCheckRunnable(this);

    final boolean isTargetInstalled(Context context, TaskInfo task) {
        try {
            TaskContent taskContent = task.getTaskContent();
            if (TaskUtils.isAppInstalled(context, taskContent.getTargetPkgName())) {
                return true;
            }
            if (TaskUtils.isAppInstalled(context, taskContent.getAppStore())) {
                return true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    final void reset() {
        checkCount = maxCheckCount;
        if (context != null) {
            context = null;
        }
        if (task != null) {
            task = null;
        }
        if (!TextUtils.isEmpty(installPackageName)) {
            installPackageName = null;
        }
        if (handler != null) {
            handler.removeCallbacks(checkRunnable);
        }

    }
}
