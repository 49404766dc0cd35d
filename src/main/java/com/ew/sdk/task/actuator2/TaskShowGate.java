/*
 * Decides whether a task may be shown yet and where, and prepares its images. isDelayElapsed gates
 * showing on a configured delay measured from a timestamp kept in TaskConfig. The two image checks
 * start downloads for photo-style content and fall back to the default style when the image link
 * is empty. isLocationAllowed matches a task's configured location list against a requested
 * location, and loadTaskImagesAsync submits a TaskShowGateRunnable through
 * TaskPresenter.submitTask.
 */
package com.ew.sdk.task.actuator2;

import android.content.Context;
import android.text.TextUtils;

import com.ew.sdk.task.bean.TaskContent;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.actuator3.TaskPresenter;
import com.ew.sdk.task.data.ResourceManager;
import com.ew.sdk.task.data.TaskDataManager;
import com.ew.sdk.task.util.TaskConfig;
import com.ew.sdk.task.util.TaskUtils;

import java.util.List;

/**
 * 显示闸门
 * 控制任务图片下载与延迟显示
 */
public class TaskShowGate {
    private static final TaskShowGate instance = new TaskShowGate();

    private TaskShowGate() {
    }

    public static TaskShowGate getInstance() {
        return instance;
    }

    /**
     * 是否到了任务允许展示的时间
     *
     * @return true 到达任务允许展示的时间，false 未到达
     */
    public boolean isDelayElapsed() {
        long currentTime = System.currentTimeMillis();
        // 第一次展示任务，需要延迟配置的时间
        if (TaskConfig.lastUpdateTime <= 0) {
            // The first call only starts the clock and returns false.
            TaskConfig.lastUpdateTime = currentTime;
            return false;
        }
        com.ew.sdk.task.bean.TaskConfig control = TaskDataManager.getInstance().getTaskControl();
        if (control != null) {
            long delayTime = control.getTaskDelayTime();
            // Whole seconds since the stored time, truncated: 29,999 ms gives 29, which is still
            // below a delay of 30.
            long intervalTime = (currentTime - TaskConfig.lastUpdateTime) / 1000;
            TaskUtils.log("delayTime:" + delayTime + " intervalTime:" + intervalTime);
            // A negative interval means the current time is earlier than the stored one; the
            // stored time is reset and showing waits again.
            if (intervalTime < 0) {
                TaskConfig.lastUpdateTime = currentTime;
                return false;
            }
            if (intervalTime < delayTime) {
                return false;
            }
        }
        // With no control config the delay is skipped; the stored time is not refreshed here, so
        // once the delay has passed this keeps returning true.
        return true;
    }

    /**
     * 检查Interstitial 广告图片 是否已下载，没有下载则启动下载任务
     *
     * @return 是否已经下载
     */
    public boolean checkInterstitialImage(Context context, TaskInfo task) {
        if (task != null) {
            TaskContent content = task.getTaskContent();
            // Only photo-style content needs an image; other styles return true at once.
            if ("photo".equals(content.getSdkInterStyle())) {
                String path;
                if (TaskUtils.isPortrait(context)) {// 竖屏
                    path = content.getSdkIntersPortraitImg();
                } else {// 横屏
                    path = content.getSdkIntersLandscapeImg();
                }
                if (TextUtils.isEmpty(path)) {// 如果图片链接为空，则使用默认样式展示
                    // The style falls back, but the loaded check below still runs with the empty
                    // path.
                    content.setSdkInterStyle("default");
                }
                if (!ResourceManager.getInstance().getLoader().isLoaded(path)) {
                    ResourceManager.getInstance().loadResource(path);
                    // false means a download was started just now, so the image is not ready for
                    // this showing.
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 检查Native广告图片，没有下载则启动下载任务
     *
     * @return 是否已经下载
     */
    public boolean checkNativeImage(TaskInfo task) {
        if (task != null) {
            TaskContent content = task.getTaskContent();
            // Same check as for interstitials, with one promotional image whatever the
            // orientation.
            if ("photo".equals(content.getSdkNativeStyle())) {
                String path = content.getSdkNativePromoteImg();
                if (TextUtils.isEmpty(path)) {// 如果推广图链接为空，则使用默认样式展示
                    content.setSdkNativeStyle("default");
                }
                if (!ResourceManager.getInstance().getLoader().isLoaded(path)) {
                    ResourceManager.getInstance().loadResource(path);
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public void loadTaskImagesAsync() {
        // Returns at once; the image loading runs in the submitted runnable.
        TaskPresenter.submitTask(new TaskShowGateRunnable(this));
    }

    /**
     * 校验广告是否允许在展示位置被展示
     * @return true：允许展示，false：不允许展示
     */
    public boolean isLocationAllowed(TaskInfo task, String location, boolean strict) {
        // Any exception, such as from a null task, denies the location.
        try {
            List<String> typeList = task.getLocationTypeList();
            // Examples: ['banner','all'] non-strict for 'scene' gives true through 'all'; ['list']
            // strict gives true; ['list'] non-strict gives false.
            if (typeList == null || typeList.size() <= 0) {
                // 如果没有配置，默认都允许
                return true;
            } else {
                if (typeList.contains("none")) {
                    // 禁用任务，所有位置都不允许展示
                    return false;
                }
                // A list holding only 'list' marks a task meant only for the task wall, so it is
                // denied in non-strict checks.
                if (!strict && typeList.size() == 1 && typeList.contains("list")) {
                    // 配置了广告墙展示，悬浮 / scene 展示位置都不允许展示
                    return false;
                }
                if (strict) {
                    // strict 模式下，未禁用即允许
                    return true;
                } else {
                    // Non-strict mode needs the location, or "all", among the configured entries.
                    return typeList.contains(location) || typeList.contains("all");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
