/*
 * Immutable pairing of an attempt number with a backoff policy and a retry policy; nextAttempt and
 * reset build new instances instead of changing this one, so callers must keep the returned state.
 */
package io.fabric.sdk.android.services.concurrency.retry;

public class RetryState {

    private final int attempt;
    private final BackoffPolicy backoffPolicy;
    private final RetryPolicy retryPolicy;

    public RetryState(BackoffPolicy backoffPolicy, RetryPolicy retryPolicy) {
        this(0, backoffPolicy, retryPolicy);
    }

    public RetryState(int attempt, BackoffPolicy backoffPolicy, RetryPolicy retryPolicy) {
        this.attempt = attempt;
        this.backoffPolicy = backoffPolicy;
        this.retryPolicy = retryPolicy;
    }

    public long getDelay() {
        // Attempt 0 yields the backoff policy's first delay, and each nextAttempt moves one step
        // along its sequence.
        return backoffPolicy.getDelay(attempt);
    }

    public RetryState nextAttempt() {
        return new RetryState(attempt + 1, backoffPolicy, retryPolicy);
    }

    public RetryState reset() {
        return new RetryState(backoffPolicy, retryPolicy);
    }
}
