/*
 * Callback run once after a config has been applied.
 */
package com.ew.sdk.plugin;

/**
 * Called once a config has been applied.
 */
public interface CallHandler {
    void onCall();
}
