/*
 * Gives every ad event a no-op callback, so a listener overrides only the events it needs. Each
 * callback receives the AdBase the event is about, and errors also carry a message and an
 * exception.
 */
package com.ew.sdk.ads;

import com.ew.sdk.ads.adapters.AdAdapter;
import com.ew.sdk.ads.model.AdBase;

/**
 * Ad events, from a network's load to the reward; every callback does nothing unless overridden.
 */
public abstract class AdEventListener {

    public void onAdInit(AdBase adBase, String message) {
    }

    public void onAdStartLoad(AdBase adBase) {
    }

    public void onAdWillShow(AdBase adBase) {
    }

    /**
     * The one-argument and the adapter forms are separate methods; overriding one does not route
     * calls from the other.
     */
    public void onAdLoadSucceeded(AdBase adBase) {
    }

    /** A network's load succeeded; the adapter holds the ad. */
    public void onAdLoadSucceeded(AdBase adBase, AdAdapter adapter) {
    }

    public void onAdNoFound(AdBase adBase) {
    }

    public void onAdError(AdBase adBase, String message, Exception e) {
    }

    public void onAdShow(AdBase adBase) {
    }

    public void onAdView(AdBase adBase) {
    }

    public void onAdClicked(AdBase adBase) {
    }

    public void onAdViewEnd(AdBase adBase) {
    }

    public void onAdClosed(AdBase adBase) {
    }

    public void onRewarded(AdBase adBase) {
    }
}
