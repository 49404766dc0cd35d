/*
 * Process-wide mutable settings held in public static fields that other classes read and assign
 * directly; TaskInitializer, for example, keeps its time baseline in lastUpdateTime. Values are
 * the defaults below until something assigns new ones, and storagePath and domain take
 * PluginConfig's values when this class is first initialised.
 */
package com.ew.sdk.task.util;

import com.ew.sdk.plugin.PluginConfig;

/**
 * task的配置管理类，管理任务所有的基础配置信息
 */
public class TaskConfig {

    public static boolean enabled = true;

    // 基础信息
    public static String appName = "";
    public static String appPackage = "";
    public static float scale = 0;
    /**
     * Unlike appName and channel, rewardsIcon has no initializer, so it is null rather than empty
     * until assigned; coinUnit behaves the same.
     */
    public static String rewardsIcon;
    /**
     * All five task-type fields start as the same value, allTask, and each can be reassigned
     * independently.
     */
    public static String listTaskType = "allTask";
    public static String offerTaskType = "allTask";
    public static String searchTaskType = "allTask";
    public static String hotTaskType = "allTask";
    public static String newTaskType = "allTask";
    public static int rewardsCount = 0;
    /**
     * How the offer wall shows coin counts (TaskAgent.setRewardsCount); 0 by default.
     */
    public static int rewardsStyle = 0;
    public static String offerType = "offer";

    // 上次记录时间 单位 毫秒
    public static long lastUpdateTime = 0;
    // 任务最大数量
    public static int maxTaskCount = 200;
    // 展示任务数量
    public static int taskLimit = 100;

    public static boolean isDebug = false;

    public static boolean isOffline = false;

    // 是否自动刷新 default false
    public static boolean isAutoRefresh = false;

    // 是否在下发任务执行前提示
    public static boolean isShowTips = false;

    public static String channel = "";

    //	是否运行中
    public static boolean isRunning = false;

    // 是否检测完成度 default false
    public static boolean isCompleteCheck = false;

    // 是否上报完成度
    public static boolean isCompleteReport = false;

    // 是否执行安装s检测
    public static boolean isInstallCheck = false;

    // 是否允许执行任务 default false
    public static boolean isTaskEnabled = false;

    // 上报事件类型
    public static String taskCompleteAction = "taskComplete";

    public static class SocialApps {

        /**
         * The array reference is final, but Java still allows its elements to be replaced at
         * runtime.
         */
        public final static String[] socialAppNames = {
                "reddit", "kakao", "weheartit", "beetalk", "qq", "qqweibo",
                "quora", "line", "kik", "vk", "facebook", "youtube", "pinterest",
                "wechat", "googleplay", "twitter", "weibo", "flicker", "instagram",
                "tumblr", "askfm", "whatsapp", "messenger", "musically", "googleplus",
                "snapchat", "linkedin"
        };

    }

    /**
     * Targeting key names; unlike the social app list, these fields are not final and can be
     * reassigned.
     */
    public static class TargetKeys {

        public static String sexKey = "sex";
        public static String tagsKey = "tags";

        public static String agesKey = "ages";
        public static String categoryKey = "category";
        public static String keywordsKey = "keywords";
    }

    /**
     * node info for single period time mark type
     */
    public enum TimeUnit2 {
        /**
         * TaskInitializer passes DATE to TaskUtils.getCurrentTimeMark when it records the current
         * date.
         */
        DATE, HOURS, MINUTES, SECONDS
    }

    public static boolean isOnline = true;
    /**
     * These copies are taken once; later assignments to PluginConfig.storagePath or
     * PluginConfig.domain do not reach them.
     */
    public static String storagePath = PluginConfig.storagePath;
    public static String domain = PluginConfig.domain;
    public static String coinUnit;
    /**
     * Built once from storagePath at class load; reassigning storagePath later does not update it.
     */
    public static String templatePath = storagePath + "template";

}
