/*
 * Checked exception that carries only a message describing the broken tracking rule.
 */
package com.ew.sdk.data.utils;

/**
 * An event that breaks the tracking rules (DataAgent.trackEvent).
 */
public class YiException extends Exception {
    public YiException(String message) {
        super(message);
    }
}
