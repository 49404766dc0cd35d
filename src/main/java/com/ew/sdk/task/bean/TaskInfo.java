/*
 * Holds one task as a serializable bean. It carries the config fields, the reward content and
 * audience rules, and the run state (state, start and close times, statistic flag) that the task
 * code changes as the task moves through TaskState. An instance may come from parsed config, or,
 * as in TaskRewardManager.setRewards, hold only an id and a content. Every field except taskState
 * starts at its Java default, so readers must handle null strings, lists and content.
 */
package com.ew.sdk.task.bean;

import com.ew.sdk.task.util.TaskState;
import java.io.Serializable;
import java.util.List;

/**
 * One task of the config's task[] block with its run state; stored in Prefs.
 */
public class TaskInfo implements Serializable {
    /**
     * Fixed at 1 so that serialized instances still read back after compatible field changes;
     * changing it makes objects saved earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private int version;
    private long taskSaveTime;
    private boolean topTask;
    private boolean perfectTask;
    private int reliveTimes;
    private int reliveInterval;
    private boolean holidaySale;
    private String marketingTime;
    private String expireTime;
    private boolean setReferrer;
    private String referrer;
    private boolean buttonStart;
    /**
     * May be null; TaskUtils.isNoneTask treats a null list as not containing "none".
     */
    private List<String> locationTypeList;
    /**
     * The raw configured value; TaskUtils.calculateWeight turns a negative weight into 0.
     */
    private int weight;
    private String adPubId;
    private String enterType;
    private String showLocationType;
    private String interstitialPage;
    private boolean bannerPopWindow;
    private String openBrowserPkg;
    /**
     * Epoch milliseconds, 0 until the task starts. TaskUtils.isTimeLimited reads a positive value
     * as a running clock, and isTaskComplete subtracts it from the current time. Example: a start
     * at 1,000,000 ms read at 1,030,000 ms is 30 s elapsed.
     */
    private long startTaskTime;
    private long closeTaskTime;
    private boolean statisticRunning;
    /**
     * Starts as INACTIVITY, so a freshly built task, including a reward-only one, is never counted
     * done by TaskUtils.isTaskDone.
     */
    private TaskState taskState = TaskState.INACTIVITY;
    /**
     * Null until setTaskContentBean is called. The TaskUtils readers then return null or false,
     * and TaskUtils.getValidTasks drops such a task.
     */
    private TaskContent taskContent;
    private TaskTactics taskTactics;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getTaskSaveTime() {
        return taskSaveTime;
    }

    public void setTaskSaveTime(long taskSaveTime) {
        this.taskSaveTime = taskSaveTime;
    }

    public boolean isTopTask() {
        return topTask;
    }

    public void setTopTask(boolean topTask) {
        this.topTask = topTask;
    }

    public void setPerfectTask(boolean perfectTask) {
        this.perfectTask = perfectTask;
    }

    public int getReliveTimes() {
        return reliveTimes;
    }

    public void setReliveTimes(int reliveTimes) {
        this.reliveTimes = reliveTimes;
    }

    public int getReliveInterval() {
        return reliveInterval;
    }

    public void setReliveInterval(int reliveInterval) {
        this.reliveInterval = reliveInterval;
    }

    public void setHolidaySale(boolean holidaySale) {
        this.holidaySale = holidaySale;
    }

    public void setMarketingTime(String marketingTime) {
        this.marketingTime = marketingTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isSetReferrer() {
        return setReferrer;
    }

    public void setSetReferrer(boolean setReferrer) {
        this.setReferrer = setReferrer;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setButtonStart(boolean buttonStart) {
        this.buttonStart = buttonStart;
    }

    public List<String> getLocationTypeList() {
        return locationTypeList;
    }

    public void setLocationTypeList(List<String> locationTypeList) {
        this.locationTypeList = locationTypeList;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getAdPubId() {
        return adPubId;
    }

    public void setAdPubId(String adPubId) {
        this.adPubId = adPubId;
    }

    public String getEnterType() {
        return enterType;
    }

    public void setEnterType(String enterType) {
        this.enterType = enterType;
    }

    public String getShowLocationType() {
        return showLocationType;
    }

    public void setShowLocationType(String showLocationType) {
        this.showLocationType = showLocationType;
    }

    public String getInterstitialPage() {
        return interstitialPage;
    }

    public void setInterstitialPage(String interstitialPage) {
        this.interstitialPage = interstitialPage;
    }

    public boolean isBannerPopWindow() {
        return bannerPopWindow;
    }

    public void setBannerPopWindow(boolean bannerPopWindow) {
        this.bannerPopWindow = bannerPopWindow;
    }

    public String getOpenBrowserPkg() {
        return openBrowserPkg;
    }

    public void setOpenBrowserPkg(String openBrowserPkg) {
        this.openBrowserPkg = openBrowserPkg;
    }

    public long getStartTaskTime() {
        return startTaskTime;
    }

    public void setStartTaskTime(long startTaskTime) {
        this.startTaskTime = startTaskTime;
    }

    public long getCloseTaskTime() {
        return closeTaskTime;
    }

    public void setCloseTaskTime(long closeTaskTime) {
        this.closeTaskTime = closeTaskTime;
    }

    public boolean isStatisticRunning() {
        return statisticRunning;
    }

    public void setStatisticRunning(boolean statisticRunning) {
        this.statisticRunning = statisticRunning;
    }

    public TaskState getTaskState() {
        return taskState;
    }

    /**
     * Accepts any state, including null or a step backwards; the TaskUtils checks read whatever
     * was set last.
     */
    public void setTaskState(TaskState taskState) {
        this.taskState = taskState;
    }

    public TaskContent getTaskContent() {
        return taskContent;
    }

    public void setTaskContentBean(TaskContent taskContent) {
        this.taskContent = taskContent;
    }

    public TaskTactics getTaskTactics() {
        return taskTactics;
    }

    public void setTaskTacticsBean(TaskTactics taskTactics) {
        this.taskTactics = taskTactics;
    }
}
