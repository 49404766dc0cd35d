/*
 * Static fields shared by the whole SDK: start and identity values, consent flags, settings from
 * the config server, user tags, cached network facts and ad switches. Fields are written by the
 * loaders and read freely elsewhere; only a few are volatile or synchronized. The URL helpers
 * build config and appinfo addresses from the domain and ids, URL-encoding each query value.
 */
package com.ew.sdk.plugin;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The SDK's shared state: manifest keys, device ids, consent, and what the config server sent
 * (filled by ConfigLoader).
 */
public final class PluginConfig {
    // start and identity
    public static String appKey;
    public static String accountToken;
    public static int appTv;
    public static String domain;
    public static String deviceId;
    public static String clientId;
    public static String storagePath;
    /**
     * Epoch milliseconds of the current start.
     */
    public static long startTime;
    public static long firstStartTime;
    /**
     * Synchronized wrapper; iterating it still needs a synchronized block on the set itself.
     */
    public static final Set<String> installedPackages = Collections.synchronizedSet(new HashSet<String>());
    /** Network reachable: written by the status poll, read before any fetch or ad. */
    public static volatile boolean needUpdate;

    // consent
    public static boolean gdprEnabled = true;
    public static boolean gdprSupported = true;
    public static int isEu = -1;
    public static boolean agreePolicy;
    public static boolean confirmGdpr;

    // config ("cfg")
    public static volatile boolean configLoaded;
    public static String cfgVersion;
    public static String category;
    public static String serversUrl;
    public static String pubAccount;
    public static String appFeature;
    public static String iconUrl;
    public static String pubId;
    public static String appId;
    /**
     * Replaced or filled by ConfigLoader; starts empty, not null, so readers can iterate before a
     * config arrives.
     */
    public static List<ConfigItem> ctrlList = new ArrayList<ConfigItem>();
    public static Map<String, AppInfo> appInfoMap = new HashMap<String, AppInfo>();
    public static AliyunLogConfig aliyunLogConfig;
    public static long updatePushTime;
    public static boolean updatePushOnce;
    public static int startInterval;
    public static int geoInterval;
    public static int onResumeInterval;
    public static String geoUpdateUrl;
    public static boolean pushEnabled = true;

    // "adtype_ctrl"
    public static int adDelay;
    /**
     * Null until the config supplies it, which ModuleSwitch treats as every module open.
     */
    public static Map<String, Integer> bizLogCtrl;
    public static String eventTokens;
    public static String skuTokens;
    public static int offerMode;
    public static int sysLogCtrl;

    // user tags ("infos")
    public static String tagList;
    public static String tagsList;
    public static String agesList;
    public static String categoryList;
    public static String dominantSex;

    // ids and cached network facts
    public static String ipFeature;
    public static String publicIp;
    public static String gameCode;
    /**
     * Empty rather than null, so string concatenation and comparison need no null check.
     */
    public static String channelId = "";

    // ads
    public static boolean adEnabled = true;
    public static boolean adControlEnabled = true;
    public static boolean giftEnabled = true;
    public static String platformKey;
    public static int userLevel;

    private PluginConfig() {
    }

    public static String buildConfigUrl(String domain, String appKey, String deviceId, String clientId) {
        // Null ids become empty query values, e.g. a null deviceId gives did= followed directly by
        // &cid=.
        return "http://" + domain + "/config" + query(appKey, deviceId, clientId);
    }

    public static String buildAppInfoUrl(String domain, String appKey, String deviceId, String clientId) {
        return "http://" + domain + "/appinfo" + query(appKey, deviceId, clientId);
    }

    /** An absolute URL as it is; a relative one under the domain. */
    public static String resolveUrl(String domain, String url) {
        // Case-sensitive prefix test, so an upper-case scheme is treated as a relative path.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // Adds exactly one slash, so "ads/x" and "/ads/x" both end up directly under the domain.
        return "http://" + domain + (url.startsWith("/") ? "" : "/") + url;
    }

    /** Weighted geo lookup hosts, "host/path:weight,..." with $DM$ standing for the domain. */
    public static void setGeoUpdateUrl(String urls) {
        // Empty input or an unset domain leaves the text unchanged, $DM$ included; every
        // occurrence is replaced otherwise.
        geoUpdateUrl = TextUtils.isEmpty(urls) || domain == null ? urls : urls.replace("$DM$", domain);
    }

    private static String query(String appKey, String deviceId, String clientId) {
        return "?appkey=" + enc(appKey) + "&did=" + enc(deviceId) + "&cid=" + enc(clientId);
    }

    private static String enc(String value) {
        try {
            // Form encoding, so a space becomes + and & becomes %26.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            // UTF-8 is always supported, so this branch only satisfies the checked exception.
            return "";
        }
    }
}
