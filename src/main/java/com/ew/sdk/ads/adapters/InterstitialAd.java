/*
 * Adds show, per-page readiness and close to the adapter base; by default readiness ignores the
 * page and equals isReady, and show and close do nothing.
 */
package com.ew.sdk.ads.adapters;

import android.app.Activity;

/**
 * A network's full-screen ads.
 */
public abstract class InterstitialAd extends AdAdapter {

    /** Shows the loaded ad; without one nothing happens. */
    public void show(String page) {
    }

    /** Whether an ad is ready for the page. */
    public boolean isReadyFor(String page) {
        return isReady();
    }

    /** Closes the ad after the user closed it (AdsListener.onAdClosed). */
    public void close(Activity activity) {
    }
}
