/*
 * Keeps the parsed settings in one immutable instance, and load swaps that instance whole. Readers
 * therefore always see the three objects from the same config. Missing blocks become empty
 * objects, so every getter falls back to its default instead of meeting null.
 */
package com.ew.sdk.adboost.model;

import android.text.TextUtils;

import com.ew.sdk.common.Logger;

import org.json.JSONObject;

/**
 * The self-promotion settings of the config: the top-level "online_params" object (the app's
 * online params) and, in "campaign", "refresh" (seconds between reloads by ad type, 30 when not
 * set) and "show" (0 turns an ad type off).
 */
public class AdConfig2 {
    private static final int DEFAULT_REFRESH = 30;
    /**
     * Starts from an empty config, so the getters work before any load: refresh is 30, every type
     * is shown and the params are empty.
     */
    private static volatile AdConfig2 instance = new AdConfig2(new JSONObject());
    private final JSONObject onlineParams;
    private final JSONObject refresh;
    private final JSONObject show;

    private AdConfig2(JSONObject config) {
        // campaign may be null here, and optObject turns that into empty objects.
        JSONObject campaign = config.optJSONObject("campaign");
        onlineParams = optObject(config, "online_params");
        refresh = optObject(campaign, "refresh");
        show = optObject(campaign, "show");
    }

    private static JSONObject optObject(JSONObject json, String key) {
        JSONObject value = json == null ? null : json.optJSONObject(key);
        return value == null ? new JSONObject() : value;
    }

    public static AdConfig2 getInstance() {
        return instance;
    }

    /** Reads the config (prefs "last_app_data"); an empty or broken one keeps the last settings. */
    public static void load(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            // The volatile field makes the new instance visible to other threads. A parse error
            // leaves the old instance in place.
            instance = new AdConfig2(new JSONObject(json));
        } catch (Exception e) {
            Logger.logError("adboost config error", e);
        }
    }

    public int getRefreshTime(String adType) {
        // A missing or non-numeric entry gives 30. For example, {"refresh":{"banner":60}} gives 60
        // for banner and 30 for every other type.
        return refresh.optInt(adType, DEFAULT_REFRESH);
    }

    public boolean canShow(String adType, String page) {
        // A missing type counts as 1, so only an explicit 0 turns a type off. For example,
        // {"show":{"icon":0}} hides icon.
        return show.optInt(adType, 1) != 0;
    }

    /** The param as text (JSON text for an array or object), "" when not set. */
    public String getOnlineParam(String key) {
        return onlineParams.optString(key);
    }
}
