/*
 * Runnable whose run asks AdManager to preload the "interstitial" ad type, so a fresh one loads
 * after a close.
 */
package com.ew.sdk.ads;

/**
 * After an interstitial closed: the next one is loaded.
 */
final class ClosePostTask implements Runnable {
    final AdsListener listener;

    ClosePostTask(AdsListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AdManager.preloadAdType("interstitial");
    }
}
