/*
 * Retry policy holding a maximum retry count, which defaults to one when none is given.
 */
package io.fabric.sdk.android.services.concurrency.retry;

public class DefaultRetryPolicy implements RetryPolicy {

    private final int maxRetries;

    public DefaultRetryPolicy() {
        this(1);
    }

    public DefaultRetryPolicy(int maxRetries) {
        this.maxRetries = maxRetries;
    }

}
