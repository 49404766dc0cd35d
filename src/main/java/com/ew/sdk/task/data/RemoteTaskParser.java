/*
 * Rebuilds the remote task list from the JSON string last stored under "last_app_data". The JSON
 * is handled in a fixed order: the control block is parsed and saved through TaskDataManager, the
 * template config is updated, and then each task object becomes a TaskInfo with its content,
 * tactics and reward branches attached. Reward branches are parsed against the stored
 * specify-rewards tasks, keyed by task id. The step parsers are inherited from TaskParser, and the
 * overrides here only call super.
 */
package com.ew.sdk.task.data;

import android.text.TextUtils;

import com.ew.sdk.plugin.storage.Prefs;
import com.ew.sdk.task.actuator2.LocalizedText;
import com.ew.sdk.task.bean.RewardInfo;
import com.ew.sdk.task.bean.TaskConfig;
import com.ew.sdk.task.bean.TaskContent;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.bean.TaskTactics;
import com.ew.sdk.task.util.TaskUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteTaskParser extends TaskParser {

    /**
     * Returns null when nothing is stored or the JSON is malformed. The control is saved before
     * the list is parsed, so it is kept even when parseTaskList fails and returns null.
     */
    public List<TaskInfo> loadRemoteTasks() {
        JSONObject jsonContent = null;
        List<TaskInfo> taskList = null;
        try {
            String content = Prefs.getString("last_app_data");
            if (!TextUtils.isEmpty(content)) {
                jsonContent = new JSONObject(content);
                TaskConfig taskConfig = parseControl(jsonContent);
                TaskDataManager.getInstance().saveTaskControl(taskConfig);
                parseConfig(jsonContent);
                // Specify-rewards tasks are mapped by id so parseTaskBranch can look them up by
                // task id.
                Map<String, TaskInfo> map = TaskUtils.toTaskMap(TaskDataManager.getInstance().getSpecifyRewardsTasks());
                taskList = parseTaskList(map, jsonContent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return taskList;
    }

    /**
     * Walks the "task" array of groups, each with its own "tasks" array and "ad_pubid", and keeps
     * only tasks whose weight is above zero. Returns null when "task" is missing or empty and an
     * empty list when no task qualifies; any exception while parsing drops the whole result and
     * returns null. For example, a group with ad_pubid "p1" and tasks of weight 0 and 3 yields one
     * TaskInfo, tagged with "p1".
     */
    private List<TaskInfo> parseTaskList(Map<String, TaskInfo> map, JSONObject jsonCobject) {
        List<TaskInfo> taskInfoList = null;
        try {
            if (jsonCobject != null) {
                JSONArray array = jsonCobject.optJSONArray("task");
                if (array != null && array.length() > 0) {
                    int length = array.length();
                    // Fetched once and shared by the content and branch parse of every task.
                    String disposableTips = TaskUtils.getDisposableTips();
                    taskInfoList = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = array.optJSONObject(i);
                        if (jsonObject != null) {
                            JSONArray taskArray = jsonObject.optJSONArray("tasks");
                            String adPubId = jsonObject.optString("ad_pubid");
                            if (taskArray != null && taskArray.length() > 0) {
                                int length1 = taskArray.length();
                                for (int j = 0; j < length1; j++) {
                                    JSONObject taskObject = taskArray.optJSONObject(j);
                                    String extra = taskObject.optString("lang_str");
                                    // The "lang_str" text map feeds both the content and the
                                    // branch parsers, so both resolve texts from the same map.
                                    Map<String, String> extraMap = LocalizedText.getInstance().parseExtraMap(extra);
                                    TaskInfo info = parseTaskInfo(taskObject);
                                    int weight = info.getWeight();
                                    if (weight > 0) {
                                        info.setAdPubId(adPubId);
                                        TaskContent content = parseTaskContent(taskObject, extraMap, disposableTips);
                                        TaskTactics tactics = parseTaskTactics(taskObject);
                                        List<RewardInfo> branch = parseTaskBranch(map, taskObject, extraMap, disposableTips, info.getId());
                                        // Runs before the branch list is attached to the content;
                                        // only the RewardInfo objects in the list are changed.
                                        applyShareExperience(content, branch);
                                        content.setTaskBranch(branch);
                                        info.setTaskContentBean(content);
                                        info.setTaskTacticsBean(tactics);
                                        taskInfoList.add(info);
                                        String taskId = info.getId();
                                        String taskType = content.getTaskType();
                                        TaskUtils.log("remoteTask,taskId:" + taskId + " weight:" + weight + " taskType:" + taskType);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return taskInfoList;
    }

    /**
     * For tasks whose type is exactly "share", sets an experience time of 10 on every reward
     * branch; any other type, a null content or an empty or null branch list leaves the rewards
     * unchanged.
     */
    private void applyShareExperience(TaskContent content, List<RewardInfo> branch) {
        if (content != null) {
            String taskType = content.getTaskType();
            if ("share".equals(taskType)) {
                if (branch != null && branch.size() > 0) {
                    for (RewardInfo rewardInfo : branch) {
                        rewardInfo.setExperienceTime(10L);
                    }
                }
            }
        }
    }

    @Override
    protected TaskInfo parseTaskInfo(JSONObject jsonObject) {
        return super.parseTaskInfo(jsonObject);
    }

    @Override
    protected TaskConfig parseControl(JSONObject jsonObject) {
        return super.parseControl(jsonObject);
    }

    @Override
    protected TaskContent parseTaskContent(JSONObject jsonObject, Map<String, String> textMap, String disposableTips) {
        return super.parseTaskContent(jsonObject, textMap, disposableTips);
    }

    @Override
    protected List<RewardInfo> parseTaskBranch(Map<String, TaskInfo> map, JSONObject jsonObject, Map<String, String> textMap, String disposableTips, String taskId) {
        return super.parseTaskBranch(map, jsonObject, textMap, disposableTips, taskId);
    }

    @Override
    protected TaskTactics parseTaskTactics(JSONObject jsonObject) {
        return super.parseTaskTactics(jsonObject);
    }

    @Override
    public void parseConfig(JSONObject result) {
        super.parseConfig(result);
    }

}
