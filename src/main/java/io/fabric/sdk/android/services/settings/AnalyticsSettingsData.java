/*
 * Immutable pair of limits: the byte size of one events file and how many rolled files may wait to
 * be sent.
 */
package io.fabric.sdk.android.services.settings;

/**
 * Limits for stored analytics events.
 */
public class AnalyticsSettingsData {
    public final int maxByteSizePerFile;
    public final int maxPendingSendFileCount;

    public AnalyticsSettingsData(int maxByteSizePerFile, int maxPendingSendFileCount) {
        this.maxByteSizePerFile = maxByteSizePerFile;
        this.maxPendingSendFileCount = maxPendingSendFileCount;
    }
}
