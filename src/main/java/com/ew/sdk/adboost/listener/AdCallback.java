/*
 * Host-facing callbacks for a self-promoted ad. Load, error and click must be handled, while show
 * and close have empty defaults.
 */
package com.ew.sdk.adboost.listener;

/**
 * What a self-promoted ad reports to its host.
 */
public abstract class AdCallback {

    public abstract void onAdLoaded();

    public abstract void onAdError(String error);

    public abstract void onAdClicked();

    public void onAdShow() {
    }

    public void onAdClosed() {
    }
}
