/*
 * A singleton that the host app calls. hasData asks TaskPresenter whether a task type can run at a
 * location. setRewards and setTaskListHead store the host's values through TaskDataManager, and
 * setTaskFinished hands a matching task to TaskDisplayManager for completion. It keeps no state of
 * its own.
 */
package com.ew.sdk.task.manager;

import android.text.TextUtils;

import com.ew.sdk.task.actuator2.TaskDisplayManager;
import com.ew.sdk.task.actuator2.TaskLabels;
import com.ew.sdk.task.actuator3.TaskPresenter;
import com.ew.sdk.task.bean.RewardInfo;
import com.ew.sdk.task.bean.TaskContent;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.data.TaskDataManager;
import com.ew.sdk.task.util.TaskIndex;
import com.ew.sdk.task.util.TaskUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's side of tasks and rewards: whether a task can be shown, the rewards the host sets for
 * a task (applied when the tasks are parsed), the offer wall's head, and tasks the host finishes.
 */
public class TaskRewardManager {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final TaskRewardManager INSTANCE = new TaskRewardManager();

    private TaskRewardManager() {
    }

    public static TaskRewardManager getInstance() {
        return INSTANCE;
    }

    /** A task of the type code can be offered at the location now. */
    public boolean hasData(int taskType, boolean isDaily, String location) {
        String type = TaskLabels.getInstance().getLocationType(taskType);
        return TaskPresenter.getInstance().runTask(isDaily, type, location);
    }

    /** The reward of a task as the host wants it: name, coins, rate; kept under the task's id. */
    public void setRewards(String taskId, String sdkName, String sdkType, int taskCoin, float taskMoney) {
        RewardInfo reward = new RewardInfo();
        // The task built here holds only an id and a one-branch content; INDEX_ONE makes that
        // branch the one TaskUtils.getRewardInfo picks.
        reward.setBranchIndex(TaskIndex.INDEX_ONE);
        reward.setRewardsName(sdkName);
        reward.setRewardsCount(taskCoin);
        reward.setRewardsRate(taskMoney);
        TaskContent content = new TaskContent();
        content.setTaskType(sdkType);
        content.setTaskBranch(Collections.singletonList(reward));
        TaskInfo task = new TaskInfo();
        task.setId(taskId);
        task.setTaskContentBean(content);

        TaskDataManager dataManager = TaskDataManager.getInstance();
        List<TaskInfo> tasks = dataManager.getSpecifyRewardsTasks();
        // Works on a copy, or on a new empty list, so the remove and add below never change the
        // list TaskDataManager handed out.
        tasks = tasks == null ? new ArrayList<TaskInfo>() : new ArrayList<>(tasks);
        TaskInfo old = dataManager.findTaskById(tasks, taskId);
        // Any earlier entry for the same id is dropped, so repeated calls keep only the newest
        // reward, placed at the end of the list.
        if (old != null) {
            tasks.remove(old);
        }
        tasks.add(task);
        dataManager.saveSpecifyRewardsTasks(tasks);
    }

    public void setTaskListHead(String pic, String name, String describe) {
        Map<String, String> head = new HashMap<>();
        head.put("pic", pic);
        head.put("name", name);
        head.put("describe", describe);
        TaskDataManager.getInstance().saveTaskListHead(head);
    }

    /** The host says a task is done: the running task, else today's task of that id, completes. */
    public void setTaskFinished(String taskId, boolean complete) {
        // Returns early when complete is false, so this call only ever completes a task and never
        // reverses one.
        if (!complete || TextUtils.isEmpty(taskId)) {
            return;
        }
        TaskDataManager dataManager = TaskDataManager.getInstance();
        TaskInfo task = dataManager.getExecuteTask();
        if (task == null || !taskId.equals(task.getId())) {
            task = dataManager.findTaskById(dataManager.getTodayTaskList(), taskId);
        }
        // A task already COMPLETED or CLOSE is skipped, so a repeated call does not complete it
        // twice.
        if (task != null && !TaskUtils.isTaskDone(task)) {
            TaskDisplayManager.getInstance().completeTask(task);
        }
    }
}
