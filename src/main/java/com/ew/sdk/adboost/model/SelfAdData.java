/*
 * An immutable record of one promoted app, parsed once from a JSON object. It is Serializable so
 * it can travel in the AdActivity intent extra "ad_data". isType matches the comma-separated ad
 * types it serves. getStoreIntent builds the intent that opens its store listing.
 */
package com.ew.sdk.adboost.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * One promoted app of the config's "campaign" block: {"pkgname", "title", "desc", "icon",
 * "image", "adtype" (the ad types it serves, comma separated), "coins" (offer reward), "flavor"
 * (self-native group), "weburl" (a page opened instead of the store)}.
 */
public class SelfAdData implements Serializable {
    public final String pkgName;
    public final String title;
    public final String desc;
    public final String icon;
    public final String image;
    public final int coins;
    public final String flavor;
    public final String webUrl;
    private final List<String> adTypes;

    SelfAdData(JSONObject json) {
        pkgName = json.optString("pkgname");
        title = json.optString("title");
        desc = json.optString("desc");
        icon = json.optString("icon");
        // Missing strings become "" through optString. An ad with no image uses its icon instead.
        image = json.optString("image", icon);
        coins = json.optInt("coins");
        flavor = json.optString("flavor");
        webUrl = json.optString("weburl");
        // Spaces are removed before splitting, so "banner, offer" gives [banner, offer]. An empty
        // adtype gives a one-element list holding "".
        adTypes = Arrays.asList(json.optString("adtype").replace(" ", "").split(","));
    }

    public boolean isType(String adType) {
        // An exact, case-sensitive match against the parsed list.
        return adTypes.contains(adType);
    }

    /** The app's store page: the store app's, else the web store's. */
    public Intent getStoreIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName));
        // When no app can open market: links, the same package's page on the Play web store is
        // used instead.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
        }
        // The new-task flag lets AdBase2.click start this intent from any context.
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
