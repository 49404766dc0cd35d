/*
 * Callback that receives the user's answer to the privacy policy.
 */
package com.ew.sdk.plugin;

/**
 * Told the user's answer to the privacy policy.
 */
public interface ConsentListener {
    void agree();

    void disagree();
}
