/*
 * Decides whether a "gift" reward can be offered on a page and, when the gift is taken, shows
 * either a video or an interstitial. The choice depends on the strategy's ratio settings and a
 * random ad type. The video and interstitial singletons do the actual availability checks and
 * showing, and AdStrategy's played count records each gift that was shown.
 */
package com.ew.sdk.ads.manager;

import com.ew.sdk.common.AdControlUtil;
import com.ew.sdk.common.Logger;
import com.ew.sdk.ads.common.AdStrategy;
import com.ew.sdk.plugin.PluginConfig;

public final class GiftManager {
    private static GiftManager instance = new GiftManager();

    public static GiftManager getInstance() {
        return instance;
    }

    /**
     * The checks run in order: the global gift switch, the page block list, a forced ad type, and
     * then the video and interstitial ratios. The first check that matches decides the result. Any
     * exception is logged and answered as false.
     */
    public static boolean hasGift(String pageName) {
        try {
            if (!PluginConfig.giftEnabled) {
                return false;
            }

            if (AdControlUtil.isBlocked("gift", pageName, null)) {
                return false;
            }

            // When an ad type is forced, either kind of ad being available is enough, and the
            // ratio settings are ignored.
            if (AdStrategy.getForcedAdType() != -1
                    && (VideoManager.getInstance().hasAd(pageName)
                    || InterstitialManager.getInstance().hasInterstitial(pageName))) {
                return true;
            }

            if (AdStrategy.isRatioEnabled("video")
                    && VideoManager.getInstance().hasAd(pageName)) {
                return true;
            } else if (AdStrategy.isRatioEnabled("interstitial")
                    && InterstitialManager.getInstance().hasInterstitial(pageName)) {
                return true;
            }
        } catch (Exception e) {
            Logger.logError("hasGift e", e);
        }
        return false;
    }

    /**
     * A random type of 0 prefers a video and falls back to an interstitial only if the
     * interstitial ratio is enabled. A type of 1 does the reverse. Any other value shows nothing.
     * playedCount goes up only when an ad was actually shown.
     */
    public void consumeGift(String pageName) {
        int random = AdStrategy.getRandomAdType();
        if (random == 0) {
            if (VideoManager.getInstance().hasAd(pageName)) {
                VideoManager.getInstance().consume(pageName);
                AdStrategy.getInstance().playedCount++;
            } else if (AdStrategy.isRatioEnabled("interstitial") && InterstitialManager.getInstance().hasInterstitial(pageName)) {
                InterstitialManager.getInstance().showInterstitialNow(pageName);
                AdStrategy.getInstance().playedCount++;
            }
        } else if (random == 1) {
            if (InterstitialManager.getInstance().hasInterstitial(pageName)) {
                InterstitialManager.getInstance().showInterstitialNow(pageName);
                AdStrategy.getInstance().playedCount++;
            } else if (AdStrategy.isRatioEnabled("video") && VideoManager.getInstance().hasAd(pageName)) {
                VideoManager.getInstance().consume(pageName);
                AdStrategy.getInstance().playedCount++;
            }
        }
    }
}
