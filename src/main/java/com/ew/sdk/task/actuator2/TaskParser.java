package com.ew.sdk.task.actuator2;

import android.text.TextUtils;

import com.ew.sdk.task.bean.RewardInfo;
import com.ew.sdk.task.bean.TaskConfig;
import com.ew.sdk.task.bean.TaskContent;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.bean.TaskRequestInfo;
import com.ew.sdk.task.bean.TaskTactics;
import com.ew.sdk.task.data.DataCache;
import com.ew.sdk.task.data.ResourceManager;
import com.ew.sdk.task.util.TaskIndex;
import com.ew.sdk.task.util.TaskUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskParser {
    /**
     * Created eagerly when the class loads, so every caller of getInstance shares this one
     * stateless parser.
     */
    private static final TaskParser instance = new TaskParser();

    private TaskParser() {
    }

    public static TaskParser getInstance() {
        return instance;
    }

    /**
     * Returns null for a null object or on any exception. Missing keys do not fail: the org.json
     * opt getters give "", 0 or false, so an absent field leaves that default on the TaskInfo.
     */
    public TaskInfo parseTask(JSONObject object) {
        if (object == null) {
            return null;
        }
        try {
            TaskInfo taskInfo = new TaskInfo();
            taskInfo.setId(object.optString("id"));
            taskInfo.setName(object.optString("name"));
            taskInfo.setVersion(object.optInt("version"));
            taskInfo.setTaskSaveTime(object.optLong("taskSaveTime"));
            taskInfo.setTopTask(object.optBoolean("isTopTask"));
            taskInfo.setPerfectTask(object.optBoolean("isPerfectTask"));
            taskInfo.setReliveTimes(object.optInt("reliveTimes"));
            taskInfo.setReliveInterval(object.optInt("reliveInterval"));
            taskInfo.setHolidaySale(object.optBoolean("isHolidaySale"));
            taskInfo.setMarketingTime(object.optString("marketingTime"));
            taskInfo.setExpireTime(object.optString("expireTime"));
            taskInfo.setSetReferrer(object.optBoolean("isSetReferrer"));
            taskInfo.setReferrer(object.optString("referrer"));
            taskInfo.setButtonStart(object.optBoolean("isButtonStart"));
            String show_location = object.optString("show_location");
            // optString yields the text "null" for a JSON null value, so both that value and a
            // missing key fall back to the location "all".
            if (TextUtils.isEmpty(show_location) || show_location.equalsIgnoreCase("null")) {
                show_location = "all";
            }
            List<String> showLocationList = TaskUtils.splitToList(show_location);
            taskInfo.setLocationTypeList(showLocationList);
            // The remote weight is passed on even when missing or non-positive and is only logged
            // when positive. The final weight comes from TaskUtils.calculateWeight, which is given
            // the TaskInfo after the other fields are filled in.
            int remoteWeight = object.optInt("weight");
            if (remoteWeight > 0) {
                TaskUtils.logDebug("remote weight:" + remoteWeight + " taskId:" + taskInfo.getId());
            }
            int weight = TaskUtils.calculateWeight(taskInfo, remoteWeight);
            taskInfo.setWeight(weight);

            return taskInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * task_content may arrive as a nested object or as JSON text; optString returns either one as
     * text, and that text is parsed again. If the key is missing, the empty text fails to parse
     * and the JSONException makes the method return null.
     */
    public TaskContent parseTaskContent(JSONObject object, Map<String, String> data, String taskId) {
        try {
            TaskContent content = new TaskContent();
            LocalizedText text = LocalizedText.getInstance();
            String taskContentObjStr = object.optString("task_content");
            JSONObject task_content = new JSONObject(taskContentObjStr);
            // Each image address is stored and then passed to ResourceManager.loadResource, even
            // when it is an empty string because the key is absent.
            String icon = task_content.optString("icon");
            content.setIcon(icon);
            ResourceManager.getInstance().loadResource(icon);
            String icon_tips = task_content.optString("icon_tips");
            content.setIconTips(icon_tips);
            ResourceManager.getInstance().loadResource(icon_tips);
            String promoteImg = task_content.optString("promote_img");
            content.setPromoteImg(promoteImg);
            ResourceManager.getInstance().loadResource(promoteImg);
            String targetIcon = task_content.optString("target_icon");
            content.setTargetIcon(targetIcon);
            ResourceManager.getInstance().loadResource(targetIcon);
            String sdkIntersPortraitImg = task_content.optString("sdk_inter_portrait_img");
            content.setSdkIntersPortraitImg(sdkIntersPortraitImg);
            ResourceManager.getInstance().loadResource(sdkIntersPortraitImg);
            String sdkIntersLandscapeImg = task_content.optString("sdk_inter_landscape_img");
            content.setSdkIntersLandscapeImg(sdkIntersLandscapeImg);
            ResourceManager.getInstance().loadResource(sdkIntersLandscapeImg);
            String sdkIntersPhotosTextImg = task_content.optString("sdk_inter_square_img");
            content.setSdkIntersPhotosTextImg(sdkIntersPhotosTextImg);
            ResourceManager.getInstance().loadResource(sdkIntersPhotosTextImg);
            String sdkNativePromoteImg = task_content.optString("sdk_native_promote_img");
            content.setSdkNativePromoteImg(sdkNativePromoteImg);
            ResourceManager.getInstance().loadResource(sdkNativePromoteImg);

            // Display texts go through resolveTemplate with the caller's data and this task id
            // before they are stored; the target, link and store fields below are copied raw.
            String title = task_content.optString("title");
            title = text.resolveTemplate(data, title, taskId);
            content.setTitle(title);

            String promote = task_content.optString("promote");
            promote = text.resolveTemplate(data, promote, taskId);
            content.setPromote(promote);
            String promoteVideo = task_content.optString("promote_video");
            promoteVideo = text.resolveTemplate(data, promoteVideo, taskId);
            content.setPromoteVideo(promoteVideo);
            String sDesc = task_content.optString("sdesc");
            sDesc = text.resolveTemplate(data, sDesc, taskId);
            content.setsDesc(sDesc);
            content.setTaskType(task_content.optString("tasktype"));
            String target_feature = task_content.optString("target_feature");
            content.setTargetFeature(target_feature);

            String target_pkgname = task_content.optString("target_pkgname");
            content.setTargetPkgName(target_pkgname);
            String target_id = task_content.optString("target_id");
            content.setTargetId(target_id);
            String uri = task_content.optString("uri");
            content.setUri(uri);
            content.setWebUrl(task_content.optString("webUrl"));
            content.setBrowser(task_content.optString("browser"));
            content.setAppStore(task_content.optString("appstore"));
            content.setRunByWebView(task_content.optBoolean("isRunByWebView"));
            content.setAppStoreUri(task_content.optString("appstore_uri"));
            content.setAppStoreName(task_content.optString("appstoreName"));
            content.setSdkInterStyle(task_content.optString("sdk_inter_style"));
            content.setSdkNativeStyle(task_content.optString("sdk_native_style"));

            return content;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析任务内容中 "todo" 下的各个分支
     */
    public List<RewardInfo> parseBranches(Map<String, TaskInfo> finishTasks, JSONObject object, Map<String, String> data, String taskId, String userId) {
        try {
            LocalizedText text = LocalizedText.getInstance();
            String taskContentObjStr = object.optString("task_content");
            JSONObject task_content = new JSONObject(taskContentObjStr);
            String todo = task_content.optString("todo");
            JSONObject todoObj = new JSONObject(todo);
            List<String> keys = TaskUtils.getKeys(todoObj);
            if (keys == null) {
                return null;
            }
            List<RewardInfo> rewardInfos = new ArrayList<>();
            // Each branch value may be an object or its JSON text; like task_content, it is read
            // as text and parsed again.
            for (String key : keys) {
                String obj1Str = todoObj.optString(key);
                JSONObject obj1 = new JSONObject(obj1Str);
                RewardInfo rewardInfo = new RewardInfo();
                String rule = obj1.optString("rule");
                rule = text.resolveTemplate(data, rule, taskId);
                rewardInfo.setRule(rule);
                String actionName = obj1.optString("action_name");
                actionName = text.resolveTemplate(data, actionName, taskId);
                rewardInfo.setActionName(actionName);
                String detailCopy = obj1.optString("detail_copy");
                detailCopy = text.resolveTemplate(data, detailCopy, taskId);
                rewardInfo.setDetailCopy(detailCopy);
                String detailDescribe = obj1.optString("detail_describe");
                detailDescribe = text.resolveTemplate(data, detailDescribe, taskId);
                rewardInfo.setDetailDescribe(detailDescribe);
                String rewardsName = obj1.optString("rewards_name");
                rewardsName = text.resolveTemplate(data, rewardsName, taskId);
                rewardInfo.setRewardsName(rewardsName);

                String detailDescribeTitle = obj1.optString("detail_describe_title");
                detailDescribeTitle = text.resolveTemplate(data, detailDescribeTitle, taskId);
                rewardInfo.setDetailDescribeTitle(detailDescribeTitle);
                String verification = obj1.optString("verification");
                verification = text.resolveTemplate(data, verification, taskId);
                rewardInfo.setVerification(verification);

                String detailGuideImg = obj1.optString("detail_guide_img");
                ResourceManager.getInstance().loadResource(detailGuideImg);
                rewardInfo.setDetail_Guide_img(detailGuideImg);

                String detailDescribeImg = obj1.optString("detail_describe_img");
                ResourceManager.getInstance().loadResource(detailDescribeImg);
                rewardInfo.setDetailDescribeImg(detailDescribeImg);
                String rewardsIcon = obj1.optString("rewards_icon");
                ResourceManager.getInstance().loadResource(rewardsIcon);
                rewardInfo.setRewardsIcon(rewardsIcon);
                rewardInfo.setDetailTemplet(obj1.optString("detail_templet"));
                rewardInfo.setAppStoreWebUrl(obj1.optString("appstore_webUrl"));
                rewardInfo.setExperienceTime(obj1.optLong("exprienceTime"));
                rewardInfo.setRewardsCount(obj1.optInt("rewards_count"));
                rewardInfo.setRewardsRate(obj1.optDouble("rewards_rate"));
                rewardInfo.setShowDetail(obj1.optBoolean("isShowDetail"));
                rewardInfo.setShowRule(obj1.optBoolean("isShowRule"));
                rewardInfo.setStartTime(obj1.optLong("startTime"));

                rewardInfo.setVerificationByApp(obj1.optBoolean("isVerificationByApp"));
                rewardInfo.setVerificationByWeb(obj1.optBoolean("isVerificationByWeb"));

                // Only the keys "0", "1" and "2" map to a branch index ("0" to INDEX_ONE and so
                // on); any other key leaves the index at whatever a new RewardInfo holds.
                switch (key) {
                    case "0":
                        rewardInfo.setBranchIndex(TaskIndex.INDEX_ONE);
                        break;
                    case "1":
                        rewardInfo.setBranchIndex(TaskIndex.INDEX_TWO);
                        break;
                    case "2":
                        rewardInfo.setBranchIndex(TaskIndex.INDEX_THREE);
                        break;
                }
                // Runs after all parsed fields are set, because it may overwrite the reward name,
                // icon, count and rate read above.
                applyRewards(finishTasks, rewardInfo, userId, text);
                rewardInfos.add(rewardInfo);
            }

            return rewardInfos;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Picks a reward source and overwrites the parsed reward fields with it. If finishTasks holds
     * an entry under userId and TaskUtils.findRewardInfo finds a reward in it, that reward's name,
     * count, icon and rate are used; otherwise the global defaults in the util TaskConfig are
     * used. A value replaces the parsed one only when it is non-empty (texts) or positive
     * (numbers), so a missing default keeps what the server sent.
     */
    private void applyRewards(Map<String, TaskInfo> finishTasks, RewardInfo rewardInfo, String userId, LocalizedText localizedText) {
        String rewardsNameFinal;
        int rewardsCountFinal = rewardInfo.getRewardsCount();
        String rewardsIconFinal;
        double rewardsRateFinal;
        String rewardsNameTemp = null;
        int rewardsCountTemp = 0;
        String rewardsIconTemp = null;
        double rewardsRateTemp = 0.0;
        boolean isRewardsExist = false;
        // The finished-task map is looked up by userId, not by task id.
        if (finishTasks != null && finishTasks.size() > 0 && finishTasks.containsKey(userId)) {
            TaskInfo tempTaskInfo = finishTasks.get(userId);
            RewardInfo exitRewardInfo = TaskUtils.findRewardInfo(tempTaskInfo);
            if (exitRewardInfo != null) {
                isRewardsExist = true;
                rewardsNameTemp = exitRewardInfo.getRewardsName();
                rewardsCountTemp = exitRewardInfo.getRewardsCount();
                rewardsIconTemp = exitRewardInfo.getRewardsIcon();
                rewardsRateTemp = exitRewardInfo.getRewardsRate();
            }
        }
        if (isRewardsExist) {
            rewardsNameFinal = rewardsNameTemp;
            rewardsCountFinal = rewardsCountTemp;
            rewardsIconFinal = rewardsIconTemp;
            rewardsRateFinal = rewardsRateTemp;
        } else {
            rewardsNameFinal = com.ew.sdk.task.util.TaskConfig.coinUnit;
            rewardsCountFinal = com.ew.sdk.task.util.TaskConfig.rewardsCount;
            rewardsIconFinal = com.ew.sdk.task.util.TaskConfig.rewardsIcon;
            rewardsRateFinal = com.ew.sdk.task.util.TaskConfig.scale;
        }
        if (!TextUtils.isEmpty(rewardsNameFinal)) {
            rewardInfo.setRewardsName(rewardsNameFinal);
        }
        if (!TextUtils.isEmpty(rewardsIconFinal)) {
            rewardInfo.setRewardsIcon(rewardsIconFinal);
            // The replacement icon is handed to loadResource as well, as the parsed icon was in
            // parseBranches.
            ResourceManager.getInstance().loadResource(rewardsIconFinal);
        }
        if (rewardsCountFinal > 0) {
            rewardInfo.setRewardsCount(rewardsCountFinal);
        }
        // 如果奖励的金币数为0或服务器下发异常
        if (rewardInfo.getRewardsCount() <= 0 && rewardsCountFinal <= 0) {
            // Reached only when neither source gives a positive count: with parsed rewards_count 0
            // and a default of 0, the reward name becomes the start text. With parsed 5 and a
            // default of 0, the count stays 5 and the name is kept.
            rewardInfo.setRewardsName(localizedText.getStartText());
        }
        if (rewardsRateFinal > 0) {
            rewardInfo.setRewardsRate(rewardsRateFinal);
        }
    }

    /**
     * Returns a TaskTactics only when user_strategy is present and non-empty, and null otherwise
     * or on a parse error. Each rule is kept as its raw string, for example a comma list of tags,
     * and TaskPersonaManager splits it later when filtering.
     */
    public TaskTactics parseTactics(JSONObject object) {
        try {
            String userStrategyObjStr = object.optString("user_strategy");
            if (!TextUtils.isEmpty(userStrategyObjStr)) {
                TaskTactics tactics = new TaskTactics();
                JSONObject user_strategy = new JSONObject(userStrategyObjStr);
                tactics.setCondition(user_strategy.optString("condition"));
                tactics.setAge(user_strategy.optString("age"));
                tactics.setSex(user_strategy.optString("sex"));
                tactics.setTags(user_strategy.optString("tags"));
                tactics.setKeyWords(user_strategy.optString("keyword"));
                tactics.setBanTags(user_strategy.optString("ban_tags"));
                tactics.setExistTags(user_strategy.optString("exist_tags"));
                tactics.setCategory(user_strategy.optString("category"));
                tactics.setPkgnameIn(user_strategy.optString("pkgname_in"));
                tactics.setPkgnameOut(user_strategy.optString("pkgname_out"));


                return tactics;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Always returns a TaskConfig, never null. The three helpers write separate fields and each
     * catches its own failure, so a missing app or adtype_ctrl section leaves only that helper's
     * fields unset.
     */
    public TaskConfig parseConfig(JSONObject object) {
        TaskConfig taskConfig = new TaskConfig();
        JSONObject cfg = object.optJSONObject("cfg");
        applyAppConfig(taskConfig, cfg);
        applyCtrlConfig(taskConfig, cfg);
        applyFollowMax(taskConfig, cfg);
        return taskConfig;
    }

    private void applyAppConfig(TaskConfig taskConfig, JSONObject cfg) {
        try {
            JSONObject app = cfg.optJSONObject("app");
            if (app != null) {
                int interstitialTaskType = app.optInt("interstitialTaskType");//插屏广告任务类型
                int bannerTaskType = app.optInt("bannerTaskType");//banner广告任务类型
                int nativeadTaskType = app.optInt("nativeadTaskType");//原生广告任务类型
                taskConfig.setBannerTaskType(bannerTaskType);
                taskConfig.setNativeTaskType(nativeadTaskType);
                taskConfig.setInterstitialTaskType(interstitialTaskType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyCtrlConfig(TaskConfig taskConfig, JSONObject cfg) {
        try {
            JSONObject ctrl = cfg.optJSONObject("adtype_ctrl");
            if (ctrl != null) {
                int taskMaxCount = ctrl.optInt("task_max_number");
                // A zero, negative or missing limit falls back to the global default. The delay
                // has no fallback, so a missing task_delay gives 0.
                if (taskMaxCount <= 0) {
                    taskMaxCount = com.ew.sdk.task.util.TaskConfig.maxTaskCount;//任务的最大数量
                }
                int taskMaxDaily = ctrl.optInt("max_task_daily");
                if (taskMaxDaily <= 0) {
                    taskMaxDaily = com.ew.sdk.task.util.TaskConfig.taskLimit; //每日任务最大数量
                }
                int delayTime = ctrl.optInt("task_delay");//任务延迟展示时间
                taskConfig.setTaskMaxCount(taskMaxCount);
                taskConfig.setTaskMaxDaily(taskMaxDaily);
                taskConfig.setTaskDelayTime(delayTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * task_follow_maxcount is a list held in one string; TaskUtils.countTag folds each entry into
     * the map. The map is set only when the list is non-empty, so an absent key leaves the
     * config's own map untouched. A missing adtype_ctrl raises a NullPointerException, which is
     * caught here.
     */
    private void applyFollowMax(TaskConfig taskConfig, JSONObject cfg) {
        try {
            JSONObject ctrl = cfg.optJSONObject("adtype_ctrl");
            String followMaxMsg = ctrl.optString("task_follow_maxcount");
            TaskUtils.logDebug("followMaxMsg:" + followMaxMsg);
            List<String> pkgNames = TaskUtils.splitToList(followMaxMsg);
            if (pkgNames != null && pkgNames.size() > 0) {
                Map<String, Integer> followMap = new HashMap<>();
                for (String pkgName : pkgNames) {
                    followMap = TaskUtils.countTag(followMap, pkgName);
                }
                taskConfig.setTaskFollowMaxMap(followMap);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析模板
     */
    public void updateTemplate(DataCache cache, JSONObject object) {
        if (object == null) {
            return;
        }

        JSONObject cfg = object.optJSONObject("cfg");
        JSONObject ctrl = cfg.optJSONObject("adtype_ctrl");
        String taskPageTemplateUrl = ctrl.optString("task_page_template_url");
        String templateVersion = ctrl.optString("task_page_template_version");
        // Both values are trimmed before the comparison, so surrounding spaces alone do not count
        // as a change.
        if (!TextUtils.isEmpty(taskPageTemplateUrl)) {
            taskPageTemplateUrl = taskPageTemplateUrl.trim();
        }
        if (!TextUtils.isEmpty(templateVersion)) {
            templateVersion = templateVersion.trim();
        }

        // Writes a new entry when nothing is cached, when the cached path is non-empty and
        // differs, or when the cached version is non-empty and differs. Example: cached a/1
        // against a new a/2 triggers a save; if both the cached path and the cached version are
        // empty, nothing is saved.
        TaskRequestInfo taskRequestInfo = (TaskRequestInfo) cache.getObject("defaultTemplateKey");
        if (taskRequestInfo == null) {
            saveTemplate(cache, taskPageTemplateUrl, templateVersion, true);
            return;
        }
        String templatePath = taskRequestInfo.getTemplatePath();

        if (!TextUtils.isEmpty(templatePath)) {
            boolean isChanged = !templatePath.equals(taskPageTemplateUrl);
            if (isChanged) {
                saveTemplate(cache, taskPageTemplateUrl, templateVersion, true);
                return;
            }
        }
        String tempVersion = taskRequestInfo.getTemplateVersion();
        if (!TextUtils.isEmpty(tempVersion)) {
            boolean isChanged = !tempVersion.equals(templateVersion);
            if (isChanged) {
                saveTemplate(cache, taskPageTemplateUrl, templateVersion, true);
            }
        }
    }

    /**
     * Always replaces the cached entry with a new TaskRequestInfo, so no other field of the
     * previous entry carries over; every caller here passes true for isUpdateTemplate.
     */
    private void saveTemplate(DataCache cache, String taskPageTemplateUrl, String templateVersion, boolean isUpdateTemplate) {
        TaskRequestInfo requestInfo = new TaskRequestInfo();
        requestInfo.setUpdateTemplate(isUpdateTemplate);
        requestInfo.setTemplatePath(taskPageTemplateUrl);
        requestInfo.setTemplateVersion(templateVersion);
        cache.putObject("defaultTemplateKey", requestInfo);
    }
}
