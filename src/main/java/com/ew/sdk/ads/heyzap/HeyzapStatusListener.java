/*
 * Turns Heyzap status callbacks into the video adapter's loaded and loading flags and into
 * listener events. Showing clears loaded so the same ad is not reported ready again. A show
 * failure clears both flags and only logs, while a fetch failure clears them and reports no-fill.
 * Audio and availability callbacks are ignored.
 */
package com.ew.sdk.ads.heyzap;

import com.ew.sdk.common.Logger;
import com.heyzap.sdk.ads.HeyzapAds;

class HeyzapStatusListener
        implements HeyzapAds.OnStatusListener {
    final HeyzapVideoAdapter adapter;

    HeyzapStatusListener(HeyzapVideoAdapter adapter) {
        this.adapter = adapter;
    }

    public void onAudioStarted() {
    }

    public void onAvailable(String s) {
    }

    public void onAudioFinished() {
    }

    public void onShow(String s) {
        adapter.loaded = false;
        adapter.adListener.onAdShow(adapter.adData);
    }

    public void onClick(String s) {
        adapter.adListener.onAdClicked(adapter.adData);
    }

    public void onHide(String s) {
        adapter.adListener.onAdClosed(adapter.adData);
    }

    public void onFailedToShow(String s) {
        adapter.loaded = false;
        adapter.loading = false;
        Logger.log("HeyzapVideo", "onFailedToShow", "heyzap", "video", null, "failed to show!");
    }

    public void onFailedToFetch(String s) {
        adapter.loading = false;
        adapter.loaded = false;
        adapter.adListener.onAdNoFound(adapter.adData);
    }

}
