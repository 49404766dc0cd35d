/*
 * Answers template-page calls with JSON strings. The wall and detail calls build a page object
 * carrying showCoins and rewardsStyle from TaskConfig, then add tasks serialized by toJson.
 * startTask looks a task up by id and hands it to a TaskActuator from the factory. Wall tasks are
 * fetched again from TaskPresenter on every call instead of being kept here.
 */
package com.ew.sdk.task.actuator3;

import android.app.Activity;

import com.ew.sdk.core.jsbridge.JsModule;
import com.ew.sdk.task.TaskShowLocationType;
import com.ew.sdk.task.actuator.TaskActuator;
import com.ew.sdk.task.actuator.TaskActuatorFactory;
import com.ew.sdk.task.bean.RewardInfo;
import com.ew.sdk.task.bean.TaskContent;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.data.DataCache;
import com.ew.sdk.task.util.TaskConfig;
import com.ew.sdk.task.util.TaskUtils;
import com.ew.sdk.task.view.WebActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "offer" group of the OfferBridge JS bridge, what the template pages call: the offer wall's
 * tasks, the detail page's task, starting a task.
 */
public class OfferModule implements JsModule {

    @Override
    public String getModuleName() {
        return "offer";
    }

    /** The offer wall: {showCoins, rewardsStyle, head, tasks: [task...]}. */
    public static String getTaskList(Activity activity, String data) throws JSONException {
        JSONObject page = pageInfo();
        // The head is included only when the cache holds a Map under taskListHeadKey. Any other
        // value, or none, leaves the key out.
        Object head = DataCache.getInstance().getObject("taskListHeadKey");
        if (head instanceof Map) {
            page.put("head", new JSONObject((Map) head));
        }
        JSONArray tasks = new JSONArray();
        for (TaskInfo task : wallTasks()) {
            tasks.put(toJson(task));
        }
        page.put("tasks", tasks);
        return page.toString();
    }

    /** The detail page: {showCoins, rewardsStyle, task}. */
    public static String getTaskDetail(Activity activity, String data) throws JSONException {
        JSONObject page = pageInfo();
        if (activity instanceof WebActivity && ((WebActivity) activity).getDetailTask() != null) {
            page.put("task", toJson(((WebActivity) activity).getDetailTask()));
        }
        return page.toString();
    }

    /** Runs the task of the given id: from the offer wall it may open its detail page first. */
    public static String startTask(Activity activity, String taskId) {
        TaskInfo task = null;
        boolean fromDetail = false;
        if (activity instanceof WebActivity) {
            TaskInfo detail = ((WebActivity) activity).getDetailTask();
            // The detail page's own task wins when its id matches. executeTask then receives
            // !fromDetail, which is false here and true for tasks found on the wall.
            if (detail != null && detail.getId().equals(taskId)) {
                task = detail;
                fromDetail = true;
            }
        }
        if (task == null) {
            for (TaskInfo wallTask : wallTasks()) {
                if (wallTask.getId().equals(taskId)) {
                    task = wallTask;
                    // A wall task is tagged with the LIST location and the offer enter type before
                    // it runs. A detail task keeps its existing tags.
                    task.setShowLocationType(TaskShowLocationType.LIST);
                    task.setEnterType(TaskConfig.offerType);
                    break;
                }
            }
        }
        // If no id matched, task is still null at this point. A null actuator returns the string
        // "false"; otherwise "true" is returned once execution has started.
        TaskActuator actuator = TaskActuatorFactory.createActuator(task);
        if (actuator == null) {
            return "false";
        }
        actuator.setTask(task);
        actuator.executeTask(activity, !fromDetail);
        return "true";
    }

    private static List<TaskInfo> wallTasks() {
        @SuppressWarnings("unchecked")
        List<TaskInfo> tasks = (List<TaskInfo>) TaskPresenter.getInstance().prepareTask(false, TaskConfig.newTaskType, TaskShowLocationType.LIST);
        return tasks;
    }

    private static JSONObject pageInfo() throws JSONException {
        JSONObject page = new JSONObject();
        page.put("showCoins", TaskConfig.isOnline);
        page.put("rewardsStyle", TaskConfig.rewardsStyle);
        return page;
    }

    private static JSONObject toJson(TaskInfo task) throws JSONException {
        TaskContent content = task.getTaskContent();
        JSONObject json = new JSONObject();
        json.put("id", task.getId());
        // The state is sent as a string. The reward fields below are added only when reward info
        // exists, so pages must treat them as optional.
        json.put("state", String.valueOf(task.getTaskState()));
        json.put("type", content.getTaskType());
        json.put("title", content.getTitle());
        json.put("desc", content.getsDesc());
        json.put("promote", content.getPromote());
        json.put("icon", content.getIcon());
        RewardInfo reward = TaskUtils.getRewardInfo(task);
        if (reward != null) {
            json.put("action", reward.getActionName());
            json.put("rewardsName", reward.getRewardsName());
            json.put("rewardsCount", TaskUtils.getRewardsCount(task, reward));
            json.put("rewardsIcon", reward.getRewardsIcon());
            json.put("rule", reward.getRule());
            json.put("detailTitle", reward.getDetailDescribeTitle());
            json.put("detail", reward.getDetailDescribe());
            json.put("detailCopy", reward.getDetailCopy());
        }
        return json;
    }
}
