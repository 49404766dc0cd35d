/*
 * Builds a persona of count maps from the plugin's tag, category and age lists plus a stored
 * keyword map, saves it through TaskDataManager, and uses it to decide whether a task's
 * TaskTactics exclude that task. getPersona returns the stored persona or rebuilds it. isFiltered
 * then runs its checks in a fixed order and stops at the first one that excludes the task:
 * condition, category, age, tags, required tags, banned tags, keywords, then the app's package
 * name. Tag comparisons ignore case because both sides are lowercased, while package names must
 * match exactly.
 */
package com.ew.sdk.task.actuator2;

import android.text.TextUtils;

import com.ew.sdk.common.AdControlUtil;
import com.ew.sdk.common.Logger;
import com.ew.sdk.plugin.AppStarter;
import com.ew.sdk.plugin.PluginConfig;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.bean.TaskPersona;
import com.ew.sdk.task.bean.TaskTactics;
import com.ew.sdk.task.data.TaskDataManager;
import com.ew.sdk.task.util.TaskConfig;
import com.ew.sdk.task.util.TaskUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskPersonaManager {
    private static TaskPersonaManager instance;

    private TaskPersonaManager() {

    }


    public static TaskPersonaManager getInstance() {
        if (instance == null) {
            instance = new TaskPersonaManager();
        }
        return instance;
    }

    /**
     * Returns the persona even if a step throws; in that case it may be only partly filled and is
     * not saved. The sex map is put in place, but no step here counts into it, so it is saved
     * empty.
     */
    public TaskPersona buildPersona() {
        TaskPersona taskPersona = new TaskPersona();
        try {
            //0.空的统计表
            Map<String, Map<String, Integer>> stringMapMap = createEmptyMaps();

            //1.标签数据
            stringMapMap = countPersonaTags(stringMapMap, PluginConfig.tagsList, TaskConfig.TargetKeys.tagsKey);

            //2.分类数据
            stringMapMap = countPersonaTags(stringMapMap, PluginConfig.categoryList, TaskConfig.TargetKeys.categoryKey);

            //3.年龄
            stringMapMap = countPersonaTags(stringMapMap, PluginConfig.agesList, TaskConfig.TargetKeys.agesKey);

            Map<String, Integer> sexCountMap = stringMapMap.get(TaskConfig.TargetKeys.sexKey);
            taskPersona.setSexMap(sexCountMap);
            Map<String, Integer> tagsCountMap = stringMapMap.get(TaskConfig.TargetKeys.tagsKey);
            taskPersona.setTagMap(tagsCountMap);
            Map<String, Integer> categoryCountMap = stringMapMap.get(TaskConfig.TargetKeys.categoryKey);
            taskPersona.setCategoryMap(categoryCountMap);
            Map<String, Integer> ageCountMap = stringMapMap.get(TaskConfig.TargetKeys.agesKey);
            taskPersona.setAgeMap(ageCountMap);

            Map<String, Integer> keywordsMap = TaskUtils.readKeywordsMap(AppStarter.app);

            taskPersona.setKeywordsMap(keywordsMap);

            TaskDataManager.getInstance().saveTaskPersona(taskPersona);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return taskPersona;
    }

    private Map<String, Map<String, Integer>> createEmptyMaps() {
        Map<String, Map<String, Integer>> map = new HashMap<>();
        HashMap<String, Integer> tagsCountMap = new HashMap<>();
        HashMap<String, Integer> ageCountMap = new HashMap<>();
        HashMap<String, Integer> categoryCountMap = new HashMap<>();
        HashMap<String, Integer> sexCountMap = new HashMap<>();
        map.put(TaskConfig.TargetKeys.tagsKey, tagsCountMap);
        map.put(TaskConfig.TargetKeys.categoryKey, categoryCountMap);
        map.put(TaskConfig.TargetKeys.agesKey, ageCountMap);
        map.put(TaskConfig.TargetKeys.sexKey, sexCountMap);
        return map;
    }

    /**
     * 计算每个tag，每个category，每个年龄的次数
     */
    private Map<String, Map<String, Integer>> countPersonaTags(Map<String, Map<String, Integer>> stringMapMap, String persona, String key) {
        try {
            // Counts into the existing map for key after lowercasing each item, so the items
            // ["Game", "game", "Puzzle"] give {game=2, puzzle=1}; empty items are skipped. A null
            // or empty list leaves the maps unchanged, and errors are logged rather than thrown.
            List<String> personaList = TaskUtils.splitToList(persona);
            if (personaList == null || personaList.size() <= 0) {
                return stringMapMap;
            }

            Map<String, Integer> tempMap = stringMapMap.get(key);
            for (String item : personaList) {
                if (!TextUtils.isEmpty(item)) {
                    item = item.toLowerCase();
                    if (tempMap.containsKey(item)) {
                        int tagCount = tempMap.get(item) + 1;
                        tempMap.put(item, tagCount);
                    } else {
                        tempMap.put(item, 1);
                    }
                }
            }
            stringMapMap.put(key, tempMap);
        } catch (Exception e) {
            Logger.error("TaskPersonaManagerparsePersona is error:" + e.getMessage());
        }
        return stringMapMap;
    }

    /**
     * 根据持久化的用户画像过滤
     */
    public boolean isFiltered(TaskInfo taskInfo, TaskPersona persona) {
        // Returns true when the task should be excluded. A null task or null tactics is never
        // excluded.
        boolean isFiltered = false;

        if (taskInfo == null) return isFiltered;

        TaskTactics taskTactics = taskInfo.getTaskTactics();
        if (taskTactics == null) return isFiltered;

        //1.条件筛选(最优先)
        String condition = taskTactics.getCondition();
        if (!TextUtils.isEmpty(condition)) {
            // AdControlUtil.checkCondition returning true excludes the task; this check runs
            // before the persona is needed, so with a null persona it is the only check that
            // applies.
            isFiltered = AdControlUtil.checkCondition(condition, null, null, null);
            if (isFiltered) {
                TaskUtils.logDebug("filterTactics by condition,taskId:" + taskInfo.getId());
                return isFiltered;
            }
        }

        // The category, age and keyword checks below pass when the persona's map for them is
        // empty, because allTagsAbsent returns false in that case.
        if (persona == null) {
            return isFiltered;
        }

        //2.category
        isFiltered = allTagsAbsent(persona.getCategoryMap(), taskTactics.getCategory());
        if (isFiltered) {
            TaskUtils.logDebug("TaskPersonaManagerfilterTactics by category, taskId:" + taskInfo.getId());
            return isFiltered;
        }

        //3.年龄
        isFiltered = allTagsAbsent(persona.getAgeMap(), taskTactics.getAge());
        if (isFiltered) {
            TaskUtils.logDebug("TaskPersonaManagerfilterTactics by age, taskId:" + taskInfo.getId());
            return isFiltered;
        }

        Map<String, Integer> tagMap = persona.getTagMap();
        // Tags are handled differently from category and age: a task that names tags is excluded
        // when the persona has no tags at all, instead of passing.
        if ((tagMap == null || tagMap.size() <= 0) && !TextUtils.isEmpty(taskTactics.getTags())) {
            TaskUtils.logDebug("TaskPersonaManagerfilterTactics by persona msg is null,but tag not null，taskId:" + taskInfo.getId());
            isFiltered = true;
            return isFiltered;
        }

        //5.包含tags(一个都不包含即过滤)
        isFiltered = allTagsAbsent(tagMap, taskTactics.getTags());
        if (isFiltered) {
            TaskUtils.logDebug("TaskPersonaManagerfilterTactics by contain tag:" + taskInfo.getId());
            return isFiltered;
        }

        //6.限制tag(任一不存在即过滤)
        boolean limitThat = anyTagMissing(tagMap, taskTactics.getExistTags());
        // Example: with persona tags {game=2}, tags "Music,Game" pass the previous check because
        // game matches, but exist_tags "Game,Puzzle" lowercase to [game, puzzle], puzzle is
        // absent, so the task is excluded here.
        if (limitThat) {
            TaskUtils.logDebug("TaskPersonaManagerfilterTactics by exist tag,taskId:" + taskInfo.getId());
            return limitThat;
        }

        //7.禁止tag(任一存在即不满足)
        boolean banThat = anyTagPresent(tagMap, taskTactics.getBanTags());
        if (banThat) {
            TaskUtils.logDebug("TaskPersonaManagerfilterTactics by ban tag,taskId:" + taskInfo.getId());
            return banThat;
        }

        //8.关键词
        boolean keywords_exclude = allTagsAbsent(persona.getKeywordsMap(), taskTactics.getKeyWords());
        if (keywords_exclude) {
            TaskUtils.logDebug("TaskPersonaManagerfilterTactics by key words,taskId:" + taskInfo.getId());
            return keywords_exclude;
        }

        try {
            //9.包名
            String packageName = AppStarter.app.getPackageName();
            // Without a package name neither package rule can be checked, so the task passes.
            if (TextUtils.isEmpty(packageName)) {
                return keywords_exclude;
            }

            // pkgname_in lists the only packages that are allowed and pkgname_out lists blocked
            // ones; both are matched against the package name exactly, without lowercasing.
            isFiltered = isPkgNotAllowed(packageName, taskTactics);
            if (isFiltered) {
                TaskUtils.logDebug("TaskPersonaManagerfilterTactics by pkgName_in, taskId:" + taskInfo.getId());
                return isFiltered;
            }

            isFiltered = isPkgBlocked(packageName, taskTactics);
            if (isFiltered) {
                TaskUtils.logDebug("TaskPersonaManagerfilterTactics by pkgName_out, taskId:" + taskInfo.getId());
                return isFiltered;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isFiltered;
    }

    /**
     * Rebuilds the persona when none is stored, or when its tag map is empty, as long as
     * PluginConfig.tagList is non-empty.
     */
    public TaskPersona getPersona() {
        TaskPersona persona = TaskDataManager.getInstance().getTaskPersona();
        boolean isNull = (persona == null && !TextUtils.isEmpty(PluginConfig.tagList));
        boolean isEmpty = (persona != null && (persona.getTagMap() == null || persona.getTagMap().size() <= 0)) && !TextUtils.isEmpty(PluginConfig.tagList);
        if (isNull || isEmpty) {
            return buildPersona();
        }

        // Otherwise the stored persona is returned as it is, which is null when none is stored and
        // PluginConfig.tagList is empty.
        return persona;
    }

    /**
     * persona总所有tag不存在
     */
    private boolean allTagsAbsent(Map<String, Integer> personaMap, String tag) {
        // Returns true only when the persona map has entries and none of the non-empty task items
        // is a key in it; an empty persona map or an empty rule never excludes.
        if (personaMap == null || personaMap.size() <= 0) return false;

        if (TextUtils.isEmpty(tag)) return false;

        List<String> taskTags = splitLowerList(tag);
        if (taskTags == null || taskTags.size() <= 0) return false;

        for (int i = 0; i < taskTags.size(); i++) {
            String tagItem = taskTags.get(i);
            if (TextUtils.isEmpty(tagItem)) continue;

            if (personaMap.containsKey(tagItem)) {
                return false;
            }

        }

        return true;
    }


    /**
     * 任一tag不存在
     */
    private boolean anyTagMissing(Map<String, Integer> personaMap, String tag) {
        if (TextUtils.isEmpty(tag)) return false;

        // Unlike the other helpers, here an empty persona map counts as missing every required
        // tag.
        if (personaMap == null || personaMap.size() <= 0) return true;

        List<String> taskTags = splitLowerList(tag);
        if (taskTags == null || taskTags.size() <= 0) return false;

        for (int i = 0; i < taskTags.size(); i++) {
            String tagItem = taskTags.get(i);
            if (TextUtils.isEmpty(tagItem)) continue;

            if (!personaMap.containsKey(tagItem)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 任一标签存在
     */
    private boolean anyTagPresent(Map<String, Integer> personaMap, String tag) {
        if (TextUtils.isEmpty(tag)) return false;

        // An empty persona map holds nothing that could be banned, so the task passes.
        if (personaMap == null || personaMap.size() <= 0) return false;

        List<String> taskTags = splitLowerList(tag);
        if (taskTags == null || taskTags.size() <= 0) return false;

        for (int i = 0; i < taskTags.size(); i++) {
            String tagItem = taskTags.get(i);
            if (TextUtils.isEmpty(tagItem)) continue;

            if (personaMap.containsKey(tagItem)) {
                return true;
            }

        }

        return false;
    }

    /**
     * 退出条件 pkgName_in
     */
    private boolean isPkgNotAllowed(String packageName, TaskTactics taskTactics) {

        String pkgnameIn = taskTactics.getPkgnameIn();
        // An empty pkgname_in means no package restriction.
        if (TextUtils.isEmpty(pkgnameIn)) return false;

        List<String> tempPkgNameList = TaskUtils.splitToList(pkgnameIn);
        if (tempPkgNameList == null || tempPkgNameList.size() <= 0) return false;

        if (!tempPkgNameList.contains(packageName)) {
            return true;
        }

        return false;
    }

    /**
     * 退出条件 pkgName_out
     */
    private boolean isPkgBlocked(String packageName, TaskTactics taskTactics) {
        String pkgName_out = taskTactics.getPkgnameOut();
        if (TextUtils.isEmpty(pkgName_out)) return false;

        List<String> tempPkgNameList = TaskUtils.splitToList(pkgName_out);
        if (tempPkgNameList == null || tempPkgNameList.size() <= 0) {
            return false;
        }

        if (tempPkgNameList.contains(packageName)) {
            return true;
        }

        return false;
    }

    /**
     * Splits on commas only, without trimming, so "game, puzzle" gives game and " puzzle", and the
     * second will not match a key stored as puzzle. Returns null only for empty input.
     */
    private List<String> splitLowerList(String tags) {
        if (TextUtils.isEmpty(tags)) return null;

        String[] tagArray = tags.split(",");
        if (tagArray == null || tagArray.length <= 0) return null;

        List<String> tagList = new ArrayList<>();
        for (int i = 0; i < tagArray.length; i++) {
            if (!TextUtils.isEmpty(tagArray[i])) {
                tagList.add(tagArray[i].toLowerCase());
            }

        }
        return tagList;
    }
}
