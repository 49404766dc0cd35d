/*
 * Times how long a started task has run before its reward is shown. startTimer saves the task as
 * the execute task and posts a delayed callback for the experience time; onExperienceArrived then
 * has the actuator at the task's show location check it. checkExperience is the other path: it
 * takes the saved execute task, copies its start time into the actuator's task, and completes that
 * task if enough seconds have passed. The handler, runnable and context are shared singleton
 * state, and reset cancels the pending callback and clears the saved execute task.
 */
package com.ew.sdk.task.actuator3;

import android.content.Context;
import android.os.Handler;

import com.ew.sdk.plugin.ActivityStore;
import com.ew.sdk.task.actuator.TaskActuator;
import com.ew.sdk.task.actuator2.TaskDisplayManager;
import com.ew.sdk.task.bean.RewardInfo;
import com.ew.sdk.task.bean.TaskContent;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.data.TaskDataManager;
import com.ew.sdk.task.util.TaskState;
import com.ew.sdk.task.util.TaskUtils;

public class TaskExperienceTimer {

    private static final TaskExperienceTimer INSTANCE = new TaskExperienceTimer();

    private Handler handler;
    private Runnable runnable;
    private Context context;

    private TaskExperienceTimer() {
        // The Handler is created in the constructor, so it binds to the looper of the thread that
        // first loads this class.
        handler = new Handler();
        runnable = new TaskExperienceRunnable(this);
    }

    public static TaskExperienceTimer getInstance() {
        return INSTANCE;
    }

    /**
     * start timer
     * @param context
     * @param task
     */
    public void startTimer(Context context, TaskInfo task) {

        // Experience tasks stop here when install is not supported or the task is already done.
        // Other task types go straight to the reward check.
        if (TaskUtils.isExperienceTask(task)) {
            if (!TaskUtils.isInstallSupported(task)) {
                return;
            }
            if (TaskUtils.isTaskDone(task)) {
                return;
            }
        }
        RewardInfo reward = TaskUtils.getRewardInfo(task);

        if (reward != null) {
            long experienceTime = reward.getExperienceTime();
            // An experience time of zero or less completes the task at once. With no reward info
            // nothing happens.
            if (experienceTime <= 0) {
                this.context = null;
                TaskDisplayManager.getInstance().completeTask(task);
            } else {
                // task execute start time
                TaskUtils.logDebug("mark execute task time, experience:" + experienceTime);
                this.context = context;
                TaskDataManager.getInstance().saveExecuteTask(task);
                // experienceTime is in seconds. For example, 30 posts the callback 30000 ms later.
                handler.postDelayed(runnable, experienceTime * 1000);
            }
        }
    }

    /**
     * check execute task
     * @param needCompleteTask
     */
    public void checkExperience(boolean needCompleteTask) {
        try {
            // takeExecuteTask already clears the saved task, and the finally block resets on every
            // path. Each saved task is therefore examined only once, whether or not it qualified.
            TaskInfo execute = takeExecuteTask();
            if (execute != null) {

                if (TaskUtils.isExperienceTask(execute)) {
                    if (!TaskUtils.isInstallSupported(execute)) {
                        reset();
                        return;
                    }
                    if (TaskUtils.isTaskDone(execute)) {
                        reset();
                        return;
                    }
                }

                RewardInfo reward = TaskUtils.getRewardInfo(execute);
                if (reward != null && isExperienceReached(execute, reward)) {
                    // needCompleteTask controls only marking the task COMPLETED locally and
                    // persisting it. completeTask for the reward display runs either way.
                    if (needCompleteTask) {
                        markComplete(execute);
                    }
                    //show reward
                    TaskDisplayManager.getInstance().completeTask(execute);
                }
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            reset();
        }
    }

    /**
     * show reward status
     */
    final void onExperienceArrived() {
        TaskInfo task = TaskDataManager.getInstance().getExecuteTask();
        if (task != null) {
            TaskUtils.logDebug("arrival experience time!");
            String showLocationType = task.getShowLocationType();
            TaskActuator actuator = TaskActuatorImpl.getInstance().getActuator(showLocationType);
            if (actuator != null) {
                // Falls back to the activity held by ActivityStore when no context was kept.
                if (context == null) {
                    context = ActivityStore.currentActivity;
                }
                // actuator bind execute task
                actuator.setTask(task);
                actuator.checkTask(context);
            }
        }
    }

    private boolean isExperienceReached(TaskInfo taskInfo, RewardInfo reward) {

        long currentTime = System.currentTimeMillis();
        long startTaskTime = taskInfo.getStartTaskTime();
        long experienceTime = reward.getExperienceTime();
        // The elapsed time is whole seconds, rounded down. For example, a start at 10000 ms and
        // now at 39999 ms gives 29, short of 30; at 40000 ms it gives 30 and passes.
        long intervalTime = (currentTime - startTaskTime) / 1000;

        TaskUtils.logDebug("checkTaskExperienceTime, intervalTime:" + intervalTime + " experienceTime:" + experienceTime + " taskId:" + taskInfo.getId());

        return intervalTime >= experienceTime;
    }

    private void markComplete(TaskInfo execute) {
        execute.setCloseTaskTime(System.currentTimeMillis());
        execute.setTaskState(TaskState.COMPLETED);
        TaskDataManager.getInstance().updateTask(execute);
        TaskDataManager.getInstance().updateShowTask(execute, "list");
    }

    /**
     * take execute task from actuator
     */
    private TaskInfo takeExecuteTask() {
        // Returns the actuator's task, not the saved execute task. The saved one only supplies the
        // start time and, for share tasks, the experience time, so completion acts on the object
        // the actuator holds. A missing actuator yields null even when a task was saved.
        TaskInfo executeTask = TaskDataManager.getInstance().getExecuteTask();
        if (executeTask != null) {
            TaskUtils.logDebug("startTaskTime:" + executeTask.getStartTaskTime());
            TaskDataManager.getInstance().saveExecuteTask(null);
            String showLocation = executeTask.getShowLocationType();
            TaskActuator actuator = TaskActuatorImpl.getInstance().getActuator(showLocation);
            if (actuator != null) {
                TaskInfo task = actuator.getTask();
                if (task != null) {
                    task.setStartTaskTime(executeTask.getStartTaskTime());
                }
                if (task != null) {
                    copyExperienceTime(executeTask, task);
                }
                return task;
            }
        }
        return null;
    }

    /**
     * sync execute time to be show task
     * @param execute
     * @param task
     */
    private void copyExperienceTime(TaskInfo execute, TaskInfo task) {
        if (execute != null) {
            TaskContent content = execute.getTaskContent();
            if (content != null) {
                String taskType = content.getTaskType();
                // Only share tasks copy the experience time across. Other types keep the actuator
                // task's own value.
                if ("share".equals(taskType)) {
                    RewardInfo taskReward = TaskUtils.getRewardInfo(task);
                    RewardInfo info = TaskUtils.getRewardInfo(execute);
                    if (info != null) {
                        long time = info.getExperienceTime();
                        if (taskReward != null) {
                            taskReward.setExperienceTime(time);
                        }
                    }
                }
            }
        }
    }

    /**
     * reset status
     */
    private void reset() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        if (context != null) {
            context = null;
        }
        // With the execute task cleared, onExperienceArrived finds nothing to act on.
        TaskDataManager.getInstance().saveExecuteTask(null);
    }

}
