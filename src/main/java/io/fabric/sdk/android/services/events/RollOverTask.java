/*
 * Runs a roll-over step against a policy that may be called from a scheduled or background thread.
 */
package io.fabric.sdk.android.services.events;

import android.content.Context;

import io.fabric.sdk.android.services.common.CommonUtils;

public class RollOverTask implements Runnable {
    private final Context context;
    private final RollOverPolicy eventStorage;

    public RollOverTask(Context context, RollOverPolicy eventStorage) {
        this.context = context;
        this.eventStorage = eventStorage;
    }

    @Override
    public void run() {
        try {
            CommonUtils.logInfo(this.context, "Performing time based file roll over.");
            // Rolls over only when isReady returns false.
            if (!this.eventStorage.isReady()) {
                this.eventStorage.rollOver();
            }
        } catch (Exception e) {
            CommonUtils.logError(this.context, "Failed to roll over file", e);
        }
    }
}
