/*
 * Limits how many follow tasks per social network a list keeps, and gives other filters the
 * app-task, tactics and expiry checks. filterFollowLimit walks the list once and counts follow
 * tasks per feature in a local map. It compares each count with per-feature maximums from the task
 * control config, with a default maximum as fallback. checkFollowLimit both decides and records:
 * when it accepts a task it rewrites that content's target feature and increases the count.
 */
package com.ew.sdk.task.actuator2;

import com.ew.sdk.task.bean.RewardInfo;
import com.ew.sdk.task.bean.TaskContent;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.bean.TaskPersona;
import com.ew.sdk.task.data.TaskDataManager;
import com.ew.sdk.task.util.TaskConfig;
import com.ew.sdk.task.util.TaskIndex;
import com.ew.sdk.task.util.TaskUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskFollowFilter {

    private static final TaskFollowFilter INSTANCE = new TaskFollowFilter();

    private TaskFollowFilter() {
    }

    public static TaskFollowFilter getInstance() {
        return INSTANCE;
    }

    /**
     * 过滤follow类型任务数量限制
     */
    public List<TaskInfo> filterFollowLimit(List<TaskInfo> originTasks) {
        List<TaskInfo> tmpTasks = new ArrayList<>();
        HashMap<String, Integer> followMap = new HashMap<>();
        Map<String, Integer> taskMap = new HashMap<>();
        final String[] socials = new String[]{"facebook", "youtube", "googleplus"};
        int defaultMax = 3;
        final com.ew.sdk.task.bean.TaskConfig controlResp = TaskDataManager.getInstance().getTaskControl();
        if (controlResp != null) {
            // The control config may give a null map. checkFollowLimit treats a null or empty map
            // as having no per-feature maximum.
            taskMap = controlResp.getTaskFollowMaxMap();
            if (taskMap != null && taskMap.size() > 0) {
                if (taskMap.containsKey("default")) {
                    defaultMax = taskMap.get("default");
                }
            }
        }
        for (TaskInfo singleTask : originTasks) {
            if (singleTask.isTopTask()) {
                tmpTasks.add(singleTask);
                continue;
            }
            TaskContent taskContent = singleTask.getTaskContent();
            final String taskType = taskContent.getTaskType();
            if (!"follow".equals(taskType)) {
                tmpTasks.add(singleTask);
            } else {
                String targetFeature = taskContent.getTargetFeature();
                boolean isLimit;
                // Shortens the feature to the first social name it contains, checked in array
                // order. For example, a feature containing youtube becomes youtube. A feature that
                // contains none is counted under its full string, and a null feature throws.
                for (String social : socials) {
                    if (targetFeature.contains(social)) {
                        targetFeature = social;
                        break;
                    }
                }
                isLimit = checkFollowLimit(taskContent, followMap, taskMap, targetFeature, defaultMax);
                if (!isLimit) {
                    tmpTasks.add(singleTask);
                } else {
                    TaskUtils.log("filterFollowMax:" + singleTask.getId());
                }
            }
        }
        return tmpTasks;
    }

    /**
     * Returns true when the task is over its limit. A per-feature maximum above 0 takes priority,
     * then a default above 0, and if both are 0 or less a fixed cap of 3 applies. Example: with
     * youtube set to 2, the first two youtube follows are accepted and the third returns true.
     */
    private boolean checkFollowLimit(TaskContent taskContent, Map<String, Integer> followMap, Map<String, Integer> taskMap, String feature, int defaultMax) {
        boolean isLimit = false;
        int followCount = 0;
        if (followMap != null && followMap.size() > 0 && followMap.containsKey(feature)) {
            followCount = followMap.get(feature);
        }
        int maxSize = 0;
        if (taskMap != null && taskMap.size() > 0 && taskMap.containsKey(feature)) {
            maxSize = taskMap.get(feature);
        }
        if (maxSize > 0) {
            if (followCount >= maxSize) {
                return true;
            } else {
                // The shortened feature is written back into the task content, so accepted tasks
                // carry the social name instead of their original feature string.
                taskContent.setTargetFeature(feature);
                followMap.put(feature, followCount + 1);
            }
        } else if (defaultMax > 0) {
            if (followCount >= defaultMax) {
                return true;
            } else {
                taskContent.setTargetFeature(feature);
                followMap.put(feature, followCount + 1);
            }
        } else if (followCount < 3) {
            taskContent.setTargetFeature(feature);
            followMap.put(feature, followCount + 1);
        } else {
            return true;
        }
        return isLimit;
    }

    /**
     * Valid only for the app type with a valid package, branch index INDEX_ONE and an installed
     * target. The checks stop at the first failure.
     */
    public boolean isAppTaskValid(TaskInfo originTask) {
        //type
        final String taskType = originTask.getTaskContent().getTaskType();
        if (!"app".equals(taskType)) {
            return false;
        }
        //check pkg
        if (TaskUtils.isPackageInvalid(originTask)) {
            return false;
        }
        //check branchIndex
        if (!checkBranchIndex(originTask)) {
            return false;
        }
        //check targetId installed
        return checkTargetIdValid(originTask);
    }


    private boolean checkBranchIndex(TaskInfo originTask) {
        final RewardInfo rewardInfo = TaskUtils.getRewardInfo(originTask);
        if (rewardInfo != null) {
            // A null reward info counts as not matching, so the app task is rejected.
            final TaskIndex branchIndex = rewardInfo.getBranchIndex();
            return TaskIndex.INDEX_ONE.equals(branchIndex);
        }
        return false;
    }

    private boolean checkTargetIdValid(TaskInfo originTask) {
        final String targetId = originTask.getTaskContent().getTargetId();
        return TaskUtils.isAppInstalled(targetId);
    }

    public boolean checkTactics(TaskInfo singleTask, TaskPersona taskPersona) {
        return TaskPersonaManager.getInstance().isFiltered(singleTask, taskPersona);
    }

    public boolean isExpired(TaskInfo singleTask) {
        // A parsed time of 0 means the task never expires. Otherwise the task counts as expired
        // from the moment the current time, read in the MINUTES unit, reaches the parsed time.
        final long expireTime = TaskUtils.parseTime(singleTask.getExpireTime());
        if (expireTime == 0) {
            return false;
        }
        final long nowTime = TaskUtils.getCurrentTime(TaskConfig.TimeUnit2.MINUTES);
        return nowTime >= expireTime;
    }
}
