/*
 * String constants naming where a task is shown; TaskAgent uses SDK_BANNER, SDK_NATIVE and
 * SDK_INTERSTITIAL as locations and POP_WINDOW as its default dialog style.
 */
package com.ew.sdk.task;

public class TaskShowLocationType {
    /** 展示页面为列表 */
    public static final String LIST = "list";
    /** 展示页面弹窗 */
    public static final String POP_WINDOW = "popwindow";

    public static final String ALL = "all";
    public static final String NONE = "none";
    public static final String SDK_BANNER = "sdk_banner";
    public static final String SDK_EXIST = "sdk_exit";
    public static final String SDK_NATIVE = "sdk_native";
    public static final String SDK_INTERSTITIAL = "sdk_inter";
    public static final String SDK_ICON = "sdk_icon";
}
