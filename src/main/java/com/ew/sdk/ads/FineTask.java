/*
 * Stateless eager singleton: the private constructor makes INSTANCE the only object getInstance
 * ever returns.
 */
package com.ew.sdk.ads;

/**
 * Marks that the SDK's task module (com.ew.sdk.task) is in this build.
 */
public final class FineTask {
    private static final FineTask INSTANCE = new FineTask();

    private FineTask() {
    }

    public static FineTask getInstance() {
        return INSTANCE;
    }
}
