/*
 * Declares notification that a roll produced a file name.
 */
package io.fabric.sdk.android.services.events;

public interface RollOverCallback {
    void onRollOver(String fileName);
}
