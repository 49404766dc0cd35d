/*
 * Plain serializable holder of a task's display and launch fields, read by the actuators and by
 * TaskLabels. Values are null or false until set, and getters return the stored references.
 * RewardInfo must be serializable for the content, with its reward branches, to serialize.
 */
package com.ew.sdk.task.bean;

import java.io.Serializable;
import java.util.List;

/**
 * What a task shows and opens (the task's "task_content"), with its reward branches ("todo").
 */
public class TaskContent implements Serializable {
    /**
     * Fixed so stored copies still load after compatible changes; changing it breaks every stored
     * copy.
     */
    private static final long serialVersionUID = 1L;

    private String icon;
    private String iconTips;
    private String promoteImg;
    private String targetIcon;
    /**
     * The portrait and landscape interstitial pictures are separate values, and either may be
     * null.
     */
    private String sdkIntersPortraitImg;
    private String sdkIntersLandscapeImg;
    private String sdkIntersPhotosTextImg;
    private String sdkNativePromoteImg;
    private String title;
    /**
     * ShareTaskActuator sends promote when it is non-empty, else the title, so an empty promote
     * counts the same as none.
     */
    private String promote;
    private String promoteVideo;
    private String sDesc;
    private String taskType;
    /**
     * For follow tasks, TaskLabels.getTargetId returns this value as the target.
     */
    private String targetFeature;
    /**
     * This field steers opening: a share goes straight to this package, and a shop task launches
     * it with uri. TaskLabels.getTargetId falls back to it when webUrl is empty.
     */
    private String targetPkgName;
    private String targetId;
    /**
     * TaskUtils.buildUrl turns this into the shop app's launch url, which is used only when
     * targetPkgName is set.
     */
    private String uri;
    /**
     * Appended after a space to the shared text, and preferred over targetPkgName as the target id
     * of tasks other than app and follow.
     */
    private String webUrl;
    private String browser;
    private String appStore;
    /**
     * A primitive, so an absent value reads false, never null.
     */
    private boolean runByWebView;
    private String appStoreUri;
    private String appStoreName;
    private String sdkInterStyle;
    private String sdkNativeStyle;
    /**
     * Null until set, so callers must check before iterating; no empty list is created here.
     */
    private List<RewardInfo> taskBranch;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconTips(String iconTips) {
        this.iconTips = iconTips;
    }

    public void setPromoteImg(String promoteImg) {
        this.promoteImg = promoteImg;
    }

    public void setTargetIcon(String targetIcon) {
        this.targetIcon = targetIcon;
    }

    public String getSdkIntersPortraitImg() {
        return sdkIntersPortraitImg;
    }

    public void setSdkIntersPortraitImg(String sdkIntersPortraitImg) {
        this.sdkIntersPortraitImg = sdkIntersPortraitImg;
    }

    public String getSdkIntersLandscapeImg() {
        return sdkIntersLandscapeImg;
    }

    public void setSdkIntersLandscapeImg(String sdkIntersLandscapeImg) {
        this.sdkIntersLandscapeImg = sdkIntersLandscapeImg;
    }

    public void setSdkIntersPhotosTextImg(String sdkIntersPhotosTextImg) {
        this.sdkIntersPhotosTextImg = sdkIntersPhotosTextImg;
    }

    public String getSdkNativePromoteImg() {
        return sdkNativePromoteImg;
    }

    public void setSdkNativePromoteImg(String sdkNativePromoteImg) {
        this.sdkNativePromoteImg = sdkNativePromoteImg;
    }

    /**
     * Doubles as the chooser title of a share and as the fallback share text.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPromote() {
        return promote;
    }

    public void setPromote(String promote) {
        this.promote = promote;
    }

    public void setPromoteVideo(String promoteVideo) {
        this.promoteVideo = promoteVideo;
    }

    public String getsDesc() {
        return sDesc;
    }

    public void setsDesc(String sDesc) {
        this.sDesc = sDesc;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getTargetFeature() {
        return targetFeature;
    }

    public void setTargetFeature(String targetFeature) {
        this.targetFeature = targetFeature;
    }

    public String getTargetPkgName() {
        return targetPkgName;
    }

    public void setTargetPkgName(String targetPkgName) {
        this.targetPkgName = targetPkgName;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public String getAppStore() {
        return appStore;
    }

    public void setAppStore(String appStore) {
        this.appStore = appStore;
    }

    public boolean isRunByWebView() {
        return runByWebView;
    }

    public void setRunByWebView(boolean runByWebView) {
        this.runByWebView = runByWebView;
    }

    public String getAppStoreUri() {
        return appStoreUri;
    }

    public void setAppStoreUri(String appStoreUri) {
        this.appStoreUri = appStoreUri;
    }

    public void setAppStoreName(String appStoreName) {
        this.appStoreName = appStoreName;
    }

    public String getSdkInterStyle() {
        return sdkInterStyle;
    }

    public void setSdkInterStyle(String sdkInterStyle) {
        this.sdkInterStyle = sdkInterStyle;
    }

    public String getSdkNativeStyle() {
        return sdkNativeStyle;
    }

    public void setSdkNativeStyle(String sdkNativeStyle) {
        this.sdkNativeStyle = sdkNativeStyle;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this content.
     */
    public List<RewardInfo> getTaskBranch() {
        return taskBranch;
    }

    public void setTaskBranch(List<RewardInfo> taskBranch) {
        this.taskBranch = taskBranch;
    }
}
