/*
 * Decides whether an ad request for a page should be held back, either by a show-count cycle
 * ("level") or by a minimum time since the last interstitial ("gap"). Both checks return true to
 * mean "suppress". The level check advances a show count on every call, whether it suppresses or
 * not. The count is kept either through AdStrategy or in a per-page map held here. The gap check
 * resets both counts whenever the gap has passed, so a new cycle starts after each allowed show.
 */
package com.ew.sdk.ads.manager;

import com.ew.sdk.common.Logger;
import com.ew.sdk.ads.common.AdStrategy;
import com.ew.sdk.ads.model.AdConfig2;
import com.ew.sdk.plugin.PluginConfig;

import java.util.HashMap;
import java.util.Map;

public class BaseAdManager {

    //show times count per page
    private Map<String, Integer> levelShowCounts = new HashMap<String, Integer>();

    //interstitial gap in milliseconds
    protected int gapMillis = -1;

    /**
     * Returns true when this request falls outside the configured slot of the cycle. Example:
     * ad_level 3 and ad_index 2 with showTimes 1 gives (3+1-2)%3 = 2, which suppresses; showTimes
     * 2 gives 3%3 = 0, which allows the show. With ad_level 1 the method never suppresses.
     */
    public boolean hasLevelControl(String type, String pageName) {
        //Interstitials on the home page are never level controlled
        if ("interstitial".equals(type) && "home".equals(pageName)) {
            return false;
        }

        Map<String, Integer> levelInfo = AdStrategy.getInstance().getAdLevelInfo(type, pageName);
        int conditionIndex = 0;
        // The start value is overwritten by one of the three branches below; a page with no stored
        // count starts at 1.
        int showTimes = -1;
        if (levelInfo.containsKey("ad_condition_index")) {
            conditionIndex = levelInfo.get("ad_condition_index");
            showTimes = levelInfo.get("ad_show_times");
        } else if (levelShowCounts.containsKey(pageName)) {
            showTimes = levelShowCounts.get(pageName).intValue();
        } else {
            showTimes = 1;
        }

        int levels = levelInfo.get("ad_level");
        int index = levelInfo.get("ad_index");

        // An ad_index outside 1..ad_level is taken as ad_level, so the allowed slot becomes every
        // multiple of ad_level.
        if (index > levels || index < 1) {
            index = levels;
        }
        int currentSC = showTimes % levels;

        Logger.log("BaseManager", "hasLevelsCtrl", null, type, pageName, " ad_level = " + levels + ", ad_index = " + index + ", current showIndex = " + (currentSC == 0 ? levels : currentSC));

        // Both branches store showTimes + 1, so every call moves the cycle forward by one step.
        if (levels > 1 && (levels + showTimes - index) % levels != 0) {
            if (levelInfo.containsKey("ad_condition_index")) {
                AdStrategy.getInstance().updateShowCount(type, pageName, conditionIndex, showTimes + 1);
            } else {
                levelShowCounts.put(pageName, showTimes + 1);
            }
            return true;
        } else {
            if (levelInfo.containsKey("ad_condition_index")) {
                AdStrategy.getInstance().updateShowCount(type, pageName, conditionIndex, showTimes + 1);
            } else {
                levelShowCounts.put(pageName, showTimes + 1);
            }
            return false;
        }
    }

    public boolean hasGapControl(String type, String pageName) {
        // The configured gap is read in seconds and stored here in milliseconds for the comparison
        // below.
        gapMillis = AdConfig2.getInstance().getAdGap("interstitial") * 1000;
        if (InterstitialManager.lastShowTime == 0) {
            // Before any interstitial has been shown, the gap is measured from the plugin start
            // time.
            InterstitialManager.lastShowTime = PluginConfig.startTime;
        }
        long currentGap = System.currentTimeMillis() - InterstitialManager.lastShowTime;
        Logger.log("BaseManager", "hasGapCtrl", null, type, pageName, " gap = " + gapMillis / 1000 + ", current Intervals =  " + currentGap / 1000);
        // A non-positive difference, such as a clock moved backwards, is not treated as inside the
        // gap.
        if (currentGap > 0 && currentGap < gapMillis) {
            return true;
        }
        // Once the gap has passed, the AdStrategy count is set to 1 and the local per-page counts
        // are dropped, so the level cycle restarts.
        AdStrategy.getInstance().updateShowCount(type, pageName, -1, 1);
        levelShowCounts = new HashMap<String, Integer>();
        return false;
    }
}
