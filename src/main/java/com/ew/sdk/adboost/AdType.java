/*
 * Holds string keys naming ad kinds. SelfAgent passes them to its ad control and config checks,
 * and IconRefresher reads the icon refresh time with one.
 */
package com.ew.sdk.adboost;

/***
 * 广告类型
 *
 */
public class AdType {
    /***
     * 安装类型，主要数据上报使用
     */
    public static String install = "install";
    /***
     * 关注类型，主要数据上报使用
     */
    public static String follow = "follow";
    /***
     * 原生转化类型，主要数据上报使用
     */
    public static String adboost = "adboost";
    public static String banner = "banner";
    /***
     * Icon图标广告
     */
    public static String icon = "icon";
    public static String nativeAd = "native";
    /***
     * 交叉广告
     */
    public static String interstitial = "interstitial";
    /***
     * 激励视频
     */
    public static String video = "video";
    /**
     * SelfAgent gates all offer-style checks on the offer key and push checks on the push key.
     */
    public static String more = "more";
    public static String offer = "offer";
    public static String push = "push";
    public static String selfNative = "selfnative";
    public static String interstitialVideo = "interstitial_video";

}
