/*
 * Time source that tests can replace with their own values.
 */
package io.fabric.sdk.android.services.common;

/**
 * Supplies the current time in milliseconds.
 */
public interface Clock {
    long getTime();
}
