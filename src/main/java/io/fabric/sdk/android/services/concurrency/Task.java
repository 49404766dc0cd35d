/*
 * Lets one task block until another reports itself finished.
 */
package io.fabric.sdk.android.services.concurrency;

/**
 * A unit of work that others can wait for.
 */
public interface Task {
    boolean isFinished();

    void awaitFinished() throws InterruptedException;
}
