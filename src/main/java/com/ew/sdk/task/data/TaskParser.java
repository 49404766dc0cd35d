package com.ew.sdk.task.data;

import com.ew.sdk.task.actuator2.TaskJsonParser;
import com.ew.sdk.task.bean.RewardInfo;
import com.ew.sdk.task.bean.TaskConfig;
import com.ew.sdk.task.bean.TaskContent;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.bean.TaskTactics;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base parser that forwards every step to the TaskJsonParser singleton; subclasses choose the
 * order of calls.
 */
public abstract class TaskParser {
    TaskInfo parseTaskInfo(JSONObject jsonObject) {
        TaskJsonParser parser = TaskJsonParser.getInstance();
        return parser.parseTask(jsonObject);
    }

    TaskConfig parseControl(JSONObject jsonObject) {
        TaskJsonParser tactics = TaskJsonParser.getInstance();
        return tactics.parseConfig(jsonObject);
    }

    TaskContent parseTaskContent(JSONObject jsonObject, Map<String, String> textMap, String disposableTips) {
        TaskJsonParser content = TaskJsonParser.getInstance();
        return content.parseTaskContent(jsonObject, textMap, disposableTips);
    }

    List<RewardInfo> parseTaskBranch(Map<String, TaskInfo> map, JSONObject jsonObject, Map<String, String> textMap, String disposableTips, String taskId) {
        TaskJsonParser branch = TaskJsonParser.getInstance();
        return branch.parseBranches(map, jsonObject, textMap, disposableTips, taskId);
    }

    TaskTactics parseTaskTactics(JSONObject jsonObject) {
        TaskJsonParser tactics = TaskJsonParser.getInstance();
        return tactics.parseTactics(jsonObject);
    }

    public void parseConfig(JSONObject result) {
        try {
            DataCache cache = DataCache.getInstance();
            TaskJsonParser creator = TaskJsonParser.getInstance();
            // The template is written through DataCache, so parse failures here are logged and
            // never reach the caller.
            creator.updateTemplate(cache, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
