/*
 * Carries the task limits as plain serializable fields that default to 0 or null until set.
 */
package com.ew.sdk.task.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * The config's task limits ("cfg.app" and "cfg.adtype_ctrl"); stored in Prefs as the task control.
 */
public class TaskConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The three type fields hold codes that TaskLabels.getLocationType turns into task types, e.g.
     * 5 gives "shop"; 0 or an unknown code means all tasks.
     */
    private int bannerTaskType;
    private int nativeTaskType;
    private int interstitialTaskType;
    private int taskMaxCount;
    private int taskMaxDaily;
    private long taskDelayTime;
    /**
     * Lookups in this map give null for absent keys, so unboxing a result to int without a check
     * throws NullPointerException. The map itself is null until set.
     */
    private Map<String, Integer> taskFollowMaxMap;

    public int getBannerTaskType() {
        return bannerTaskType;
    }

    public void setBannerTaskType(int bannerTaskType) {
        this.bannerTaskType = bannerTaskType;
    }

    public int getNativeTaskType() {
        return nativeTaskType;
    }

    public void setNativeTaskType(int nativeTaskType) {
        this.nativeTaskType = nativeTaskType;
    }

    public int getInterstitialTaskType() {
        return interstitialTaskType;
    }

    public void setInterstitialTaskType(int interstitialTaskType) {
        this.interstitialTaskType = interstitialTaskType;
    }

    public void setTaskMaxCount(int taskMaxCount) {
        this.taskMaxCount = taskMaxCount;
    }

    public int getTaskMaxDaily() {
        return taskMaxDaily;
    }

    public void setTaskMaxDaily(int taskMaxDaily) {
        this.taskMaxDaily = taskMaxDaily;
    }

    public long getTaskDelayTime() {
        return taskDelayTime;
    }

    public void setTaskDelayTime(long taskDelayTime) {
        this.taskDelayTime = taskDelayTime;
    }

    /**
     * Returns the stored map itself, so changes made through it alter this config.
     */
    public Map<String, Integer> getTaskFollowMaxMap() {
        return taskFollowMaxMap;
    }

    public void setTaskFollowMaxMap(Map<String, Integer> taskFollowMaxMap) {
        this.taskFollowMaxMap = taskFollowMaxMap;
    }
}
