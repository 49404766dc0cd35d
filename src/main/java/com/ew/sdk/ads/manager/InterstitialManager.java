/*
 * Chooses and shows interstitial ads for named pages through a shared singleton. The level and gap
 * checks inherited from BaseAdManager decide whether a request goes ahead. The chosen AdRecord and
 * adapter are kept in fields, so a call with startpos 1 can pick an ad and a later call with
 * startpos 2 can show it after a configured delay. delayFlag carries the outcome between those two
 * calls. Non-gift ads are shown by posting a ShowPageTask to the main handler. lastShowTime is
 * shared with BaseAdManager's gap check.
 */
package com.ew.sdk.ads.manager;

import com.ew.sdk.common.AdControlUtil;
import com.ew.sdk.common.Logger;
import com.ew.sdk.ads.AdManager;
import com.ew.sdk.ads.AdsAgent;
import com.ew.sdk.ads.adapters.InterstitialAd;
import com.ew.sdk.ads.adapters.fineadboost.GiftAdUnit;
import com.ew.sdk.ads.common.AdStrategy;
import com.ew.sdk.ads.model.AdConfig2;
import com.ew.sdk.ads.model.AdRecord;
import com.ew.sdk.plugin.ActivityStore;

public final class InterstitialManager extends BaseAdManager {

    public static boolean interstitialShowing;
    private static InterstitialManager instance = new InterstitialManager();
    /**
     * A value of 0 means no interstitial show time has been recorded yet; the gap check then
     * measures from plugin start.
     */
    public static long lastShowTime = 0l;

    /**
     * Kept between calls: showWithGapAndDelay with startpos 2 shows whatever record and unit an
     * earlier call left here.
     */
    private AdRecord currentAdInfo;
    InterstitialAd currentAdUnit = null;

    /**
     * True when the last startpos-1 call already showed its ad or was suppressed, which tells the
     * following startpos-2 call to do nothing.
     */
    private boolean delayFlag = false;

    public static InterstitialManager getInstance() {
        return instance;
    }

    //Level and gap control are skipped only for the switchin page
    public void showForPage(String pageName, int adPriority) {
        // The level check runs first. If it allows the show, the gap check is skipped, so the
        // counts it would reset stay as they are. The show is refused only when both checks
        // suppress.
        if ("switchin".equals(pageName) || (false == hasLevelControl("interstitial", pageName) || false == hasGapControl("interstitial", pageName))) {
            if (AdsAgent.checkAdPermission("interstitial", pageName)) {
                return;
            }

            // A priority other than 0, 1 or 2 leaves currentAdInfo as the previous call set it,
            // and that earlier record is shown again.
            if (adPriority == 0) {
                currentAdInfo = AdStrategy.getInstance().getAdData("interstitial", pageName, true);
            } else if (adPriority == 1) {
                currentAdInfo = AdStrategy.getInstance().getAdData("interstitial", pageName, false);
            } else if (adPriority == 2) {
                if (AdConfig2.getInstance().isAdEnabled("interstitial", pageName)) {
                    currentAdInfo = new AdRecord();
                    currentAdInfo.type = "interstitial";
                    currentAdInfo.name = "fineadboost";
                    currentAdInfo.page = pageName;
                } else {
                    currentAdInfo = AdStrategy.getInstance().getAdData("interstitial", pageName, false);
                }
            }
            if (null != currentAdInfo) {
                currentAdUnit = AdManager.interstitialAds.get(currentAdInfo.name);
                if (null != currentAdUnit) {
                    // From here on the record carries the adapter's network name rather than the
                    // lookup key.
                    currentAdInfo.name = currentAdUnit.getNetworkName();
                    Logger.log("InterstitialManager", "showInterstitial", currentAdInfo.name, currentAdInfo.type, null, "==>will show!");
                    try {
                        // Gift units are shown directly on the calling thread; other adapters are
                        // shown on the main thread by a posted task.
                        if (currentAdUnit instanceof GiftAdUnit) {
                            currentAdUnit.show(pageName);
                        } else {
                            ActivityStore.mainHandler.post(new ShowPageTask(this, pageName));
                        }
                    } catch (Exception e) {
                        Logger.logError("showInterstitial e", e);
                    }
                }
            }
        } else {
            delayFlag = true;
        }
    }

    /**
     * Shows with no delay of its own; a startpos-2 call still uses the configured delay when there
     * is one.
     */
    public void showWithGap(boolean isGap, int startpos, String pageName, int type) {
        showWithGapAndDelay(isGap, startpos, 0, pageName, type);
    }

    /**
     * startpos 1 selects the ad and shows it at once unless its delay is enabled; delayFlag records
     * that it was shown. startpos 2 shows an ad picked earlier with its delay enabled, after that
     * delay. With no delay config, either call shows the current ad at once.
     */
    public void showWithGapAndDelay(boolean isGap, int startpos, int delayTime, String pageName, int type) {
        Logger.log("InterstitialManager", "showInterstitial", null, "interstitial", pageName, "intersitital isgap=" + isGap + ",startpos=" + startpos + ",page=" + pageName + ",type=" + type);
        if (AdsAgent.checkAdPermission("interstitial", pageName)) {
            return;
        }
        int delay_millis = 0;
        if (AdStrategy.getInstance().delayConfig != null) {
            if (startpos == 1) {
                if (isGap) {
                    // With isGap, the request is held back only when both checks suppress; without
                    // it, the level check alone decides. Either way, delayFlag makes the following
                    // startpos-2 call a no-op.
                    if (true == hasLevelControl("interstitial", pageName) && true == hasGapControl("interstitial", pageName)) {
                        delayFlag = true;
                        return;
                    }
                } else {
                    if (true == hasLevelControl("interstitial", pageName)) {
                        delayFlag = true;
                        return;
                    }
                }
                // The type values are chosen the same way as adPriority in showForPage.
                if (type == 0) {
                    currentAdInfo = AdStrategy.getInstance().getAdData("interstitial", pageName, true);
                } else if (type == 1) {
                    currentAdInfo = AdStrategy.getInstance().getAdData("interstitial", pageName, false);
                } else if (type == 2) {
                    if (AdConfig2.getInstance().isAdEnabled("interstitial", pageName)) {
                        currentAdInfo = new AdRecord();
                        currentAdInfo.type = "interstitial";
                        currentAdInfo.name = "fineadboost";
                        currentAdInfo.page = pageName;
                    } else {
                        currentAdInfo = AdStrategy.getInstance().getAdData("interstitial", pageName, false);
                    }
                }
                if (null != currentAdInfo) {
                    currentAdUnit = AdManager.interstitialAds.get(currentAdInfo.name);
                    if (null != currentAdUnit) {
                        // If no adapter is registered for the record, the name stays the record's
                        // own, the delay check still uses it, and the final isReady check later
                        // stops the show.
                        currentAdInfo.name = currentAdUnit.getNetworkName();
                    }
                    // A delayed ad is not shown now; delayFlag false lets the next startpos-2 call
                    // show it.
                    if (AdStrategy.getInstance().delayConfig.isDelayEnabled(currentAdInfo.name)) {
                        delayFlag = false;
                        return;
                    }
                    // The ad goes on to be shown below with no delay, and the following startpos-2
                    // call is skipped.
                    delayFlag = true;
                }
            } else {
                if (startpos == 2) {
                    if (null != currentAdInfo) {
                        // Each startpos-2 call clears the flag, so the flag set by one startpos-1
                        // call skips only one later call.
                        if (delayFlag) {
                            delayFlag = false;
                            return;
                        } else {
                            delayFlag = false;
                        }
                        delay_millis = AdStrategy.getInstance().delayConfig.getDelay(currentAdInfo.name);
                        // A configured delay of -1 defers to the caller's value. For example, -1
                        // with delayTime 500 posts the show after 500 ms.
                        if (delay_millis == -1) {
                            delay_millis = delayTime;
                        }
                    }
                }
            }
        }
        Logger.log("InterstitialManager", "showInterstitial", null, "interstitial", pageName, "interstitial page=" + pageName + ",delayMill=" + delayTime + ",delayTime=" + delay_millis + ",startpos=" + startpos + ",type=" + type);
        // This is reached whenever no earlier branch returned, including when there is no delay
        // config. In that case the ad picked by an earlier call is shown at once.
        if (null != currentAdInfo && currentAdUnit != null && currentAdUnit.isReady()) {
            Logger.log("InterstitialManager", "showInterstitial", currentAdInfo.name, currentAdInfo.type, pageName, "==>will show!");
            ActivityStore.mainHandler.postDelayed(new ShowPageTask(this, pageName), delay_millis);
        }
    }

    //Open interstitial now
    public void showInterstitialNow(String pageName) {
        if (AdsAgent.checkAdPermission("interstitial", pageName)) return;

        // As in showWithGapAndDelay with isGap, the request is suppressed only when both the level
        // and the gap check hold it back.
        if (hasLevelControl("interstitial", pageName) && hasGapControl("interstitial", pageName)) {
            return;
        }

        AdRecord currentAdInfo = AdStrategy.getInstance().getAdData("interstitial", pageName, true);
        if (null != currentAdInfo) {
            currentAdUnit = AdManager.interstitialAds.get(currentAdInfo.name);
            // A gift unit that gift control does not allow is not shown; the request is passed on
            // to fineAdBoost as an "interstitial" message instead.
            if (null != currentAdUnit
                    && currentAdUnit instanceof GiftAdUnit
                    && !AdControlUtil.isGiftAllowed()) {

                Logger.log("InterstitialManager", "showInterstitialGift", currentAdInfo.name, currentAdInfo.type, pageName, "interstitial gift ctrl");
                if (AdManager.fineAdBoost != null) {
                    AdManager.fineAdBoost.forwardMessage("interstitial");
                }
                return;
            }
            if (null != currentAdUnit) {
                currentAdInfo.name = currentAdUnit.getNetworkName();

                // The listener is told before the show task is posted, so it hears of the show
                // before the ad appears.
                AdsAgent.listener.onAdWillShow(currentAdInfo);
                try {
                    ActivityStore.mainHandler.post(new ShowPageTask(this, pageName));
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }
    }

    /**
     * Returns false when permission is refused or the lookup throws, and otherwise reports
     * whatever AdManager.hasInterstitial returns for the page.
     */
    public boolean hasInterstitial(String pageName) {
        try {
            if (AdsAgent.checkAdPermission("interstitial", pageName)) {
                return false;
            }
            return AdManager.hasInterstitial(pageName);
        } catch (Exception e) {
            Logger.logError("hasInterstitial e", e);
        }
        return false;
    }

    /**
     * Closes the adapter against the current activity and drops it, so a second call does nothing
     * until another show sets a unit.
     */
    public void closeInterstitial() {
        try {
            if (null != currentAdUnit) {
                currentAdUnit.close(ActivityStore.currentActivity);
                currentAdUnit = null;
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}
