/*
 * Passes only icon clicks on to the IconManager's listener as onIconClick; load and error events
 * are dropped.
 */
package com.ew.sdk.adboost;

import com.ew.sdk.adboost.listener.AdCallback;

class IconManagerListener extends AdCallback {
    final IconManager iconManager;

    IconManagerListener(IconManager iconManager) {
        this.iconManager = iconManager;
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdError(String msg) {
    }

    @Override
    public void onAdClicked() {
        if (this.iconManager.adListener != null) {
            this.iconManager.adListener.onIconClick();
        }
    }
}
