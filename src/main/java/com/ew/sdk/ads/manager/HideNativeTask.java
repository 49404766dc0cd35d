/*
 * A Runnable that sets the given ad view to GONE when run. The view then takes no layout space
 * until it is made visible again.
 */
package com.ew.sdk.ads.manager;

import android.view.View;
import android.view.ViewGroup;

/**
 * Hides the native ad's view on the UI thread; showNativeView shows it again.
 */
class HideNativeTask implements Runnable {
    final NativeManager manager;
    final ViewGroup adView;

    HideNativeTask(NativeManager manager, ViewGroup adView) {
        this.manager = manager;
        this.adView = adView;
    }

    @Override
    public void run() {
        adView.setVisibility(View.GONE);
    }
}
