/*
 * Rebuilds the ad list on every call. Each entry of the ads array becomes a SelfAdData, and its
 * icon and image are queued for download. A parse error stops the loop, but the ads read so far
 * are still stored. An empty text stores an empty list.
 */
package com.ew.sdk.adboost.model;

import android.text.TextUtils;

import com.ew.sdk.common.Logger;
import com.ew.sdk.common.NetLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the config's "campaign" block ({"ads": [SelfAdData...], ...}) into AdDataStore and
 * starts fetching the ads' images.
 */
public final class CampaignData {
    private CampaignData() {
    }

    public static void load(String campaign) {
        List<SelfAdData> ads = new ArrayList<SelfAdData>();
        try {
            JSONArray array = TextUtils.isEmpty(campaign) ? null : new JSONObject(campaign).optJSONArray("ads");
            for (int i = 0; array != null && i < array.length(); i++) {
                SelfAdData ad = new SelfAdData(array.getJSONObject(i));
                ads.add(ad);
                // Queued at load time, so that bind can later find the images in NetLoader's
                // cache.
                NetLoader.getInstance().load(ad.icon);
                NetLoader.getInstance().load(ad.image);
            }
        } catch (Exception e) {
            Logger.logError("campaign error", e);
        }
        AdDataStore.setAds(ads);
    }
}
