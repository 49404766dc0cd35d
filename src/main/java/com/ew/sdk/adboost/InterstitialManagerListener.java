/*
 * Passes the exit interstitial's loader events to the manager's ExitCallback. The callback is read
 * at each event, so the one ShowExitTask set most recently receives them.
 */
package com.ew.sdk.adboost;

import com.ew.sdk.adboost.core.AdAdapter;
import com.ew.sdk.adboost.core.AdBase2;

class InterstitialManagerListener extends AdAdapter {
    final InterstitialManager manager;

    InterstitialManagerListener(InterstitialManager interstitialManager) {
        manager = interstitialManager;
    }

    @Override
    public void onAdLoaded(AdBase2 base) {
        // The AdAdapter base handling runs first, and only then does the callback hear of the
        // load.
        super.onAdLoaded(base);
        if (this.manager.listener != null) {
            this.manager.listener.onAdLoaded();
        }
    }

    @Override
    public void onExit(AdBase2 base) {
        if (this.manager.listener != null) {
            this.manager.listener.onExit();
        }
    }

    @Override
    public void onNo(AdBase2 base) {
        if (this.manager.listener != null) {
            this.manager.listener.onNo();
        }
    }

    @Override
    public void onAdClicked(AdBase2 base) {
        if (this.manager.listener != null) {
            this.manager.listener.onAdClicked();
        }
    }

    @Override
    public void onAdFailed(AdBase2 base, AdError error) {
        if (this.manager.listener != null && error != null) {
            this.manager.listener.onAdError(error.getErrorMessage());
        }
    }
}
