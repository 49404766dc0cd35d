/*
 * Forwards Heyzap incentive results for the video adapter: a completed view reports a reward to
 * the adapter's listener with its ad data, while an incomplete one only logs, tolerating null ad
 * data.
 */
package com.ew.sdk.ads.heyzap;

import com.ew.sdk.common.Logger;
import com.heyzap.sdk.ads.HeyzapAds;

class HeyzapRewardListener implements HeyzapAds.OnIncentiveResultListener {
    final HeyzapVideoAdapter adapter;

    HeyzapRewardListener(HeyzapVideoAdapter adapter) {
        this.adapter = adapter;
    }

    public void onComplete(String s) {
        adapter.adListener.onRewarded(adapter.adData);
    }

    public void onIncomplete(String s) {
        Logger.log("HeyzapVideo", "onIncomplete", "heyzap", "video", adapter.adData == null ? null : adapter.adData.page, "Don't give the player their reward");
    }
}
