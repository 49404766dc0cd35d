/*
 * Holds the user profile as five count maps, each keyed by a value such as a tag or keyword and
 * mapping it to a number. TaskUtils.readKeywordsMap builds keyword counts of this shape from
 * installed package names, using TaskUtils.countTag as the counting step.
 */
package com.ew.sdk.task.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * The user's profile as counts per sex, tag, category, age and keyword.
 */
public class TaskPersona implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<String, Integer> sexMap;
    private Map<String, Integer> tagMap;
    private Map<String, Integer> categoryMap;
    private Map<String, Integer> ageMap;
    private Map<String, Integer> keywordsMap;

    /**
     * Each setter keeps the map it is given, not a copy, so later edits by the caller show in the
     * persona. Any map is null until it is set.
     */
    public void setSexMap(Map<String, Integer> sexMap) {
        this.sexMap = sexMap;
    }

    public Map<String, Integer> getTagMap() {
        return tagMap;
    }

    public void setTagMap(Map<String, Integer> tagMap) {
        this.tagMap = tagMap;
    }

    public Map<String, Integer> getCategoryMap() {
        return categoryMap;
    }

    public void setCategoryMap(Map<String, Integer> categoryMap) {
        this.categoryMap = categoryMap;
    }

    public Map<String, Integer> getAgeMap() {
        return ageMap;
    }

    public void setAgeMap(Map<String, Integer> ageMap) {
        this.ageMap = ageMap;
    }

    public Map<String, Integer> getKeywordsMap() {
        return keywordsMap;
    }

    public void setKeywordsMap(Map<String, Integer> keywordsMap) {
        this.keywordsMap = keywordsMap;
    }
}
