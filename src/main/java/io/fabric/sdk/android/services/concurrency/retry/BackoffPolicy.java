package io.fabric.sdk.android.services.concurrency.retry;

/**
 * A policy to determine the amount of delay before retrying a given attempt.
 */
public interface BackoffPolicy {
    /**
     * Given an attempt number, calculate the amount of delay until the next retry.
     *
     * @param attemptCount an attempt number; 0 for the initial attempt, 1 for the first retry, etc.
     * @return the delay to wait before retrying
     */
    long getDelay(int attemptCount);
}
