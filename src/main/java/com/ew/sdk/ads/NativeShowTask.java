package com.ew.sdk.ads;

import android.os.Looper;

import com.ew.sdk.ads.manager.NativeManager;
import com.ew.sdk.plugin.ActivityStore;

/**
 * Shows the native ad again after an interstitial closed (native/interstitial mutex), on the UI
 * thread.
 */
final class NativeShowTask implements Runnable {
    final AdsListener listener;

    NativeShowTask(AdsListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ActivityStore.mainHandler.post(this);
            return;
        }
        NativeManager.getInstance().showNativeView();
    }
}
