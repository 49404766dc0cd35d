/*
 * Keeps the campaign's ad list and serves it filtered by type and by the installed packages. A
 * per-type turn counter rotates the ads that load picks. The offers a user took are kept in the
 * prefs as one JSON object. Writes to it go through synchronized methods that read, change and
 * save the whole object.
 */
package com.ew.sdk.adboost.model;

import com.ew.sdk.common.Logger;
import com.ew.sdk.plugin.AppStarter;
import com.ew.sdk.plugin.PluginConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The campaign's ads, by type, leaving out apps already installed; each type's ads take turns.
 * Offer clicks (clickTask) are kept in the prefs until their app is installed and rewarded.
 */
public final class AdDataStore {
    static final String CLICKED_TASKS = "adboost_clicked_tasks";
    /**
     * Volatile and replaced whole by setAds. It stays empty until CampaignData loads a campaign.
     */
    private static volatile List<SelfAdData> ads = Collections.emptyList();
    /**
     * The last index handed out for each type. Only getSelfAdData, under the class lock, reads and
     * writes it.
     */
    private static final Map<String, Integer> turns = new HashMap<String, Integer>();

    private AdDataStore() {
    }

    static void setAds(List<SelfAdData> list) {
        ads = list;
    }

    /** The ads of a type (all ads for null) whose app is not installed. */
    public static List<SelfAdData> getAds(String adType) {
        List<SelfAdData> list = new ArrayList<SelfAdData>();
        for (SelfAdData ad : ads) {
            // The installed check runs on every call, so an app installed after the campaign
            // loaded drops out without a reload.
            if ((adType == null || ad.isType(adType)) && !PluginConfig.installedPackages.contains(ad.pkgName)) {
                list.add(ad);
            }
        }
        return list;
    }

    public static boolean hasData(String adType, String placement) {
        return !getAds(adType).isEmpty();
    }

    public static boolean hasAd(String adType) {
        return hasData(adType, null);
    }

    /** The next ad of the type, in turn; null when there is none. */
    public static synchronized SelfAdData getSelfAdData(String adType) {
        List<SelfAdData> list = getAds(adType);
        if (list.isEmpty()) {
            return null;
        }
        Integer turn = turns.get(adType);
        // The first call gives index 0. After that it is the previous index plus one, wrapped by
        // the current size, so three ads go 0, 1, 2, 0. If the list shrank, the modulo still keeps
        // the index in range.
        int index = turn == null ? 0 : (turn + 1) % list.size();
        turns.put(adType, index);
        return list.get(index);
    }

    /** Up to limits self-native ads of a flavor (all flavors for an empty one). */
    public static List<SelfAdData> getSelfAdDataList(String flavor, int limits) {
        List<SelfAdData> list = new ArrayList<SelfAdData>();
        for (SelfAdData ad : getAds("selfnative")) {
            // A null or empty flavor matches every ad. Ads past the limit are skipped, so a limit
            // of 0 or less gives an empty list.
            if (list.size() < limits && (flavor == null || flavor.isEmpty() || flavor.equals(ad.flavor))) {
                list.add(ad);
            }
        }
        return list;
    }

    public static boolean hasFollowTask() {
        for (SelfAdData ad : getAds("follow")) {
            // A follow ad counts until its package appears among the taken tasks.
            if (!clickedTasks().has(ad.pkgName)) {
                return true;
            }
        }
        return false;
    }

    /** An offer for the app that was not taken yet. */
    public static boolean hasTask(String pkg) {
        for (SelfAdData ad : getAds("offer")) {
            // Only the first offer for the package decides the answer.
            if (ad.pkgName.equals(pkg)) {
                return !clickedTasks().has(pkg);
            }
        }
        return false;
    }

    /** The user took the offer: the coins are due once the app is installed. */
    public static synchronized void clickTask(String pkg, int coins) {
        try {
            // put replaces any earlier coins for the same package. Reading, updating and writing
            // all run under the class lock that removeTask shares, so two concurrent updates
            // cannot drop each other's entry.
            AppStarter.prefs.putString(CLICKED_TASKS, clickedTasks().put(pkg, coins).toString());
        } catch (Exception e) {
            Logger.logError("clickTask error", e);
        }
    }

    /** Taken offers, package name to coins. */
    public static JSONObject clickedTasks() {
        try {
            // Broken JSON in the prefs reads as no tasks instead of failing.
            return new JSONObject(AppStarter.prefs.getString(CLICKED_TASKS, "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static synchronized void removeTask(String pkg) {
        JSONObject tasks = clickedTasks();
        // Removing a package that is not there changes nothing, but the object is still written
        // back.
        tasks.remove(pkg);
        AppStarter.prefs.putString(CLICKED_TASKS, tasks.toString());
    }
}
