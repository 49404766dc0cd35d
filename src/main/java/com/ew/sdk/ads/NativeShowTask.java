/*
 * Runnable posted to bring the native ad back: run calls showNativeView on NativeManager's
 * instance, and no position is passed here.
 */
package com.ew.sdk.ads;

import com.ew.sdk.ads.manager.NativeManager;

/**
 * Shows the native ad again after an interstitial closed (native/interstitial mutex).
 */
final class NativeShowTask implements Runnable {
    final AdsListener listener;

    NativeShowTask(AdsListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        NativeManager.getInstance().showNativeView();
    }
}
