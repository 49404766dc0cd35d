/*
 * Process-wide settings kept as public static fields with no synchronisation. Any code may read or
 * write them, and each default holds until something sets it. Readers see whatever value was
 * written last.
 */
package com.ew.sdk.ads.common;

/**
 * The ad layer's settings: what the game sets through AdsAgent and what the strategy finds in
 * the ad ids.
 */
public final class AdLayoutConfig {
    /** Ads on; off skips the networks' SDK checks at init. */
    public static boolean enabled = true;
    /** An interstitial when the user comes back to the app. */
    public static boolean switchInEnabled = true;
    /**
     * When false, BannerManager.showBanner returns at once, so no strip is attached or shown.
     */
    public static boolean bannerEnabled = true;
    /** Native ads off: AdManager then leaves out the networks that show them. */
    public static boolean nativeDisabled;
    public static boolean debugEnabled;
    /** The native overlay goes into the content view rather than the decor view. */
    public static boolean useContentView;
    /** A banner load has been started (CacheAdTask). */
    public static boolean bannerCached;
    public static int maxAdCount;
    public static int bannerInterval;
    /** Retries of a failed load in a row (AdAdapter.onLoadFailed). */
    public static int retryCount = 3;
    /** Screen orientation of the banner strip: 0 flat, 3 and 5 turned by +90 and -90 degrees. */
    public static int orientation;
    public static String appId;
    public static String channel;
    public static String countryCode;
    public static String userToken;
    /** The Unity Ads placement of the rewarded video (SDKAgent.setUnityZoneId). */
    public static String unityPlacementId;
    /** Vungle's app id, taken from the strategy's nvungle ids. */
    public static String vungleAppId;

    private AdLayoutConfig() {
    }
}
