/*
 * Reads a JSON object asset of ad-event keys and Adjust tokens into a map and publishes it in the
 * static tokenMap for lookups elsewhere.
 */
package com.ew.sdk.data.utils;

import android.content.Context;

import com.ew.sdk.common.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the Adjust event tokens of ad events from the asset ASSET_NAME, a JSON object keyed
 * "page_adType_platform_event" (e.g. "0_banner_admob_show") with the token as value.
 */
public class TokenLoader {
    static final String ASSET_NAME = "ew_adjust_tokens.json";
    /**
     * Null until the first loadTokens; each load replaces the whole map rather than editing the
     * old one.
     */
    public static Map<String, String> tokenMap;

    private final Context context;

    public TokenLoader(Context context) {
        this.context = context;
    }

    public void loadTokens() {
        // Built separately and published at the end, so readers see either the old map or the
        // finished new one.
        Map<String, String> tokens = new ConcurrentHashMap<String, String>();
        try {
            InputStream in = context.getAssets().open(ASSET_NAME);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            in.close();
            // Decodes the whole asset as UTF-8 before parsing.
            JSONObject json = new JSONObject(bytes.toString("UTF-8"));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Non-string values are stored as their text, e.g. 5 becomes "5".
                tokens.put(key, json.optString(key));
            }
        } catch (Exception e) {
            // A missing asset or malformed JSON still leads to publishing the map, which then
            // holds whatever was read before the failure, normally nothing.
            Logger.debug("Statistics no adjust tokens asset: " + e);
        }
        tokenMap = tokens;
    }
}
