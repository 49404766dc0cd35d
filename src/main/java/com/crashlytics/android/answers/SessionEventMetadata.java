/*
 * Immutable pair of identifiers attached to each SessionEvent when its Builder builds it;
 * SessionEventTransform writes both fields.
 */
package com.crashlytics.android.answers;

/**
 * The installation an event comes from; deviceToken is null when the device has none.
 */
final class SessionEventMetadata {
    final String installationId;
    final String deviceToken;

    SessionEventMetadata(String installationId, String deviceToken) {
        this.installationId = installationId;
        this.deviceToken = deviceToken;
    }
}
