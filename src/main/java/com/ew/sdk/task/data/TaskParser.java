/*
 * The step methods are package-private, so only classes in this package can call or override them,
 * and each returns the singleton's result unchanged; the JSON rules themselves live in actuator2.
 * RemoteTaskParser calls these steps in its own order and overrides them only to call super.
 */
package com.ew.sdk.task.data;

import com.ew.sdk.task.bean.RewardInfo;
import com.ew.sdk.task.bean.TaskConfig;
import com.ew.sdk.task.bean.TaskContent;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.bean.TaskTactics;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base parser that forwards every step to the actuator2.TaskParser singleton; subclasses choose the
 * order of calls.
 */
public abstract class TaskParser {
    TaskInfo parseTaskInfo(JSONObject jsonObject) {
        com.ew.sdk.task.actuator2.TaskParser parser = com.ew.sdk.task.actuator2.TaskParser.getInstance();
        return parser.parseTask(jsonObject);
    }

    TaskConfig parseControl(JSONObject jsonObject) {
        com.ew.sdk.task.actuator2.TaskParser tactics = com.ew.sdk.task.actuator2.TaskParser.getInstance();
        return tactics.parseConfig(jsonObject);
    }

    TaskContent parseTaskContent(JSONObject jsonObject, Map<String, String> textMap, String disposableTips) {
        com.ew.sdk.task.actuator2.TaskParser content = com.ew.sdk.task.actuator2.TaskParser.getInstance();
        return content.parseTaskContent(jsonObject, textMap, disposableTips);
    }

    /**
     * All five arguments reach parseBranches unchanged; in RemoteTaskParser the map holds the
     * specify-rewards tasks by id and taskId is the id of the task just parsed.
     */
    List<RewardInfo> parseTaskBranch(Map<String, TaskInfo> map, JSONObject jsonObject, Map<String, String> textMap, String disposableTips, String taskId) {
        com.ew.sdk.task.actuator2.TaskParser branch = com.ew.sdk.task.actuator2.TaskParser.getInstance();
        return branch.parseBranches(map, jsonObject, textMap, disposableTips, taskId);
    }

    TaskTactics parseTaskTactics(JSONObject jsonObject) {
        com.ew.sdk.task.actuator2.TaskParser tactics = com.ew.sdk.task.actuator2.TaskParser.getInstance();
        return tactics.parseTactics(jsonObject);
    }

    /**
     * Hands the DataCache singleton and the full JSON result to updateTemplate; unlike the other
     * steps it catches every exception, so a failed update only prints a stack trace.
     */
    public void parseConfig(JSONObject result) {
        try {
            DataCache cache = DataCache.getInstance();
            com.ew.sdk.task.actuator2.TaskParser creator = com.ew.sdk.task.actuator2.TaskParser.getInstance();
            creator.updateTemplate(cache, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
