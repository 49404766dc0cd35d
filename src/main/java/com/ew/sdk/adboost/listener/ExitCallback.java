/*
 * Host-facing answer of the exit dialog. onExit and onNo must be implemented, while the ad's load,
 * click and error reports default to doing nothing.
 */
package com.ew.sdk.adboost.listener;

/**
 * The exit dialog's answer: leave (onExit) or stay (onNo); the ad shown in it may report too.
 */
public abstract class ExitCallback {

    public abstract void onExit();

    public abstract void onNo();

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdError(String error) {
    }
}
