/*
 * Computes retry delays that grow geometrically as initialDelay times multiplier to the power of
 * the attempt number, so initialDelay 100 with multiplier 2 gives 100, 200 and 400 for attempts 0,
 * 1 and 2.
 */
package io.fabric.sdk.android.services.concurrency.retry;

public class ExponentialBackoff implements BackoffPolicy {

    private final long initialDelay;
    private final int multiplier;

    public ExponentialBackoff(long initialDelay, int multiplier) {
        this.initialDelay = initialDelay;
        this.multiplier = multiplier;
    }

    @Override
    public long getDelay(int attemptCount) {
        return (long) (initialDelay * Math.pow(multiplier, attemptCount));
    }
}
