/*
 * Receives video progress, completion and player-error callbacks for the interstitial's video
 * content controller and ignores all of them; display events come through
 * InterstitialEventsListener.
 */
package com.ew.sdk.ads.inneractive;

import com.fyber.inneractive.sdk.external.VideoContentListener;

class InterstitialVideoListener implements VideoContentListener {
    final InneractiveInterstitialAdapter adapter;

    InterstitialVideoListener(InneractiveInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onProgress(int i, int i1) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onPlayerError() {
    }

}
