/*
 * Handles the result of a Vungle init the video adapter started. Both outcomes clear the shared
 * initializing flag, and success resumes the deferred video load.
 */
package com.ew.sdk.ads.adapters.vungle;

import com.ew.sdk.common.Logger;
import com.vungle.publisher.VungleInitListener;

class VungleVideoInitListener implements VungleInitListener {

    final VungleVideoAd owner;

    VungleVideoInitListener(VungleVideoAd owner) {
        this.owner = owner;
    }

    public void onSuccess() {
        VungleState.getInstance().initializing = false;
        Logger.log("VungleVideo", "createInitListener", "nvungle", "all", "", "init success");

        owner.loadAdAfterInit(1);

        // When adType is "video", an interstitial load dropped while init ran is resumed too.
        if (VungleState.getInstance().adType.equals("video")) {
            VungleInterstitialAd.getInstance().loadAdAfterInit(1);
        }
    }

    public void onFailure(Throwable throwable) {
        VungleState.getInstance().initializing = false;
        Logger.log("VungleVideo", "createInitListener", "nvungle", "all", "", "init failed");
    }
}
