package io.fabric.sdk.android.services.concurrency.retry;

/**
 * Decides how often a failed attempt is retried.
 */
public interface RetryPolicy {
}
