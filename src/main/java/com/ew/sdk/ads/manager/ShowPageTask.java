/*
 * A Runnable that calls show on the manager's currentAdUnit with the page. The unit is read when
 * the task runs, not when it is created. With a null unit nothing happens, and exceptions are
 * logged.
 */
package com.ew.sdk.ads.manager;

import com.ew.sdk.common.Logger;

/**
 * Shows the interstitial the manager picked, on the UI thread.
 */
class ShowPageTask implements Runnable {
    final InterstitialManager manager;
    final String page;

    ShowPageTask(InterstitialManager manager, String page) {
        this.manager = manager;
        this.page = page;
    }

    @Override
    public void run() {
        try {
            if (manager.currentAdUnit != null) {
                manager.currentAdUnit.show(page);
            }
        } catch (Exception e) {
            Logger.logError("showInterstitial e", e);
        }
    }
}
