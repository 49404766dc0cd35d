/*
 * A singleton over the rewarded-video path. hasAd combines the permission check with AdManager's
 * availability. consume asks AdStrategy for the page's record, finds the adapter by the record's
 * name in AdManager.videoAds, announces the show and plays it.
 */
package com.ew.sdk.ads.manager;

import com.ew.sdk.ads.AdManager;
import com.ew.sdk.ads.AdsAgent;
import com.ew.sdk.ads.adapters.VideoAd;
import com.ew.sdk.ads.common.AdStrategy;
import com.ew.sdk.ads.model.AdRecord;
import com.ew.sdk.common.Logger;

/**
 * Picks and plays rewarded videos.
 */
public final class VideoManager {
    private static final VideoManager instance = new VideoManager();

    private VideoManager() {
    }

    public static VideoManager getInstance() {
        return instance;
    }

    /** Whether a video may be shown on the page and a network has one ready. */
    public boolean hasAd(String pageName) {
        try {
            // A true answer from checkAdPermission blocks the video. An exception in either check
            // counts as no ad.
            if (AdsAgent.checkAdPermission("video", pageName)) {
                return false;
            }
            return AdManager.hasVideo(pageName);
        } catch (Exception e) {
            Logger.logError("hasVideo e", e);
        }
        return false;
    }

    /** Plays the video the strategy picks for the page. */
    public void consume(String pageName) {
        // consume does not call hasAd itself. A missing record or adapter returns quietly, with no
        // listener call.
        AdRecord record = AdStrategy.getInstance().getAdData("video", pageName, false);
        VideoAd ad = record == null ? null : AdManager.videoAds.get(record.name);
        if (ad == null) {
            return;
        }
        Logger.log("VideoManager", "showVideo", record.name, "video", pageName, "==>will show!");
        // onAdWillShow is sent before show, so it fires even if the adapter then shows nothing.
        AdsAgent.listener.onAdWillShow(record);
        ad.show(pageName);
    }
}
