/*
 * Eager singleton with a private constructor; it holds no state, so getInstance always returns the
 * same empty object.
 */
package com.ew.sdk.ads;

/**
 * Marks that the SDK's analytics module (com.ew.sdk.data) is in this build: ad events are then
 * reported to it (AdsListener).
 */
public final class FineData {
    private static final FineData INSTANCE = new FineData();

    private FineData() {
    }

    public static FineData getInstance() {
        return INSTANCE;
    }
}
