/*
 * Declares a readiness check and a roll-over action.
 */
package io.fabric.sdk.android.services.events;

public interface RollOverPolicy {
    boolean isReady();

    void rollOver();
}
