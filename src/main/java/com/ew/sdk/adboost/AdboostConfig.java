/*
 * Holds process-wide settings in static fields, which SelfAgent writes from preferences, the
 * launch intent and its public setters.
 */
package com.ew.sdk.adboost;

/***
 * 广告配置
 *
 */
public class AdboostConfig {
    public static boolean dataAgentAvailable;
    public static boolean pushEnabled = true;
    public static String userId;
    public static String sessionToken;
    public static boolean fromNotification;
    public static String coinUnit = "coins";
    public static boolean offerShowCoins = true;
    public static float coinCurrency = 1.0f;
}
