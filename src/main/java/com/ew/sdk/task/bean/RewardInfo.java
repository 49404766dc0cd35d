/*
 * Holds one reward branch as plain fields with getters and setters and no logic; fields stay null,
 * 0 or false until set. It must stay Serializable because TaskContent keeps a list of these, and
 * every non-transient field, TaskIndex included, has to serialize as well.
 */
package com.ew.sdk.task.bean;

import com.ew.sdk.task.util.TaskIndex;
import java.io.Serializable;

/**
 * One reward branch of a task (an entry of "todo"): what to do, for how long, and what it pays.
 */
public class RewardInfo implements Serializable {
    /**
     * Fixed at 1 so stored instances can still be read after compatible changes; changing it makes
     * every earlier serialized copy fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * rule and showRule are kept apart: the text is stored even while showRule is false.
     */
    private String rule;
    private String actionName;
    private String detailCopy;
    private String detailDescribe;
    private String detailDescribeTitle;
    private String verification;
    private String detailGuideImg;
    private String detailDescribeImg;
    private String rewardsIcon;
    private String rewardsName;
    private String detailTemplet;
    private String appStoreWebUrl;
    private long experienceTime;
    private int rewardsCount;
    /**
     * Kept as a double, so fractional rates are stored exactly as given, with no rounding here.
     */
    private double rewardsRate;
    /**
     * Both flags read false when never set.
     */
    private boolean showDetail;
    private boolean showRule;
    private long startTime;
    /**
     * These flags say which side verifies the branch. Both default to false, and nothing here
     * stops both from being true.
     */
    private boolean verificationByApp;
    private boolean verificationByWeb;
    private TaskIndex branchIndex;

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getDetailCopy() {
        return detailCopy;
    }

    public void setDetailCopy(String detailCopy) {
        this.detailCopy = detailCopy;
    }

    public String getDetailDescribe() {
        return detailDescribe;
    }

    public void setDetailDescribe(String detailDescribe) {
        this.detailDescribe = detailDescribe;
    }

    public String getDetailDescribeTitle() {
        return detailDescribeTitle;
    }

    public void setDetailDescribeTitle(String detailDescribeTitle) {
        this.detailDescribeTitle = detailDescribeTitle;
    }

    public void setVerification(String verification) {
        this.verification = verification;
    }

    /**
     * Writes detailGuideImg despite the setter's different name, and no getter reads that field
     * back.
     */
    public void setDetail_Guide_img(String detailGuideImg) {
        this.detailGuideImg = detailGuideImg;
    }

    public void setDetailDescribeImg(String detailDescribeImg) {
        this.detailDescribeImg = detailDescribeImg;
    }

    public String getRewardsIcon() {
        return rewardsIcon;
    }

    public void setRewardsIcon(String rewardsIcon) {
        this.rewardsIcon = rewardsIcon;
    }

    public String getRewardsName() {
        return rewardsName;
    }

    public void setRewardsName(String rewardsName) {
        this.rewardsName = rewardsName;
    }

    public void setDetailTemplet(String detailTemplet) {
        this.detailTemplet = detailTemplet;
    }

    public void setAppStoreWebUrl(String appStoreWebUrl) {
        this.appStoreWebUrl = appStoreWebUrl;
    }

    /**
     * Returned as stored; a never-set value and an explicit 0 both read 0.
     */
    public long getExperienceTime() {
        return experienceTime;
    }

    public void setExperienceTime(long experienceTime) {
        this.experienceTime = experienceTime;
    }

    /**
     * A plain int, so setRewardsCount stores zero and negative values as given.
     */
    public int getRewardsCount() {
        return rewardsCount;
    }

    public void setRewardsCount(int rewardsCount) {
        this.rewardsCount = rewardsCount;
    }

    public double getRewardsRate() {
        return rewardsRate;
    }

    public void setRewardsRate(double rewardsRate) {
        this.rewardsRate = rewardsRate;
    }

    public boolean isShowDetail() {
        return showDetail;
    }

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    public boolean isShowRule() {
        return showRule;
    }

    public void setShowRule(boolean showRule) {
        this.showRule = showRule;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isVerificationByApp() {
        return verificationByApp;
    }

    public void setVerificationByApp(boolean verificationByApp) {
        this.verificationByApp = verificationByApp;
    }

    public void setVerificationByWeb(boolean verificationByWeb) {
        this.verificationByWeb = verificationByWeb;
    }

    /**
     * Returns the stored reference, not a copy, so changes made through it alter this branch.
     */
    public TaskIndex getBranchIndex() {
        return branchIndex;
    }

    public void setBranchIndex(TaskIndex branchIndex) {
        this.branchIndex = branchIndex;
    }
}
