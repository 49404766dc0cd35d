/*
 * Immutable record of one session event. A Builder fixes the type and creation time first, and
 * build attaches the installation metadata later. The timestamp is therefore when the builder was
 * made, not when build runs.
 */
package com.crashlytics.android.answers;

/**
 * One event of an app session: what happened, when, and on which installation.
 */
final class SessionEvent {
    enum Type {
        START,
        RESUME,
        PAUSE,
        STOP,
        CUSTOM
    }

    final SessionEventMetadata metadata;
    final long timestamp;
    final Type type;

    private SessionEvent(SessionEventMetadata metadata, long timestamp, Type type) {
        this.metadata = metadata;
        this.timestamp = timestamp;
        this.type = type;
    }

    /**
     * Takes the time when it is made; the installation's metadata is added at build.
     */
    static class Builder {
        final Type type;
        final long timestamp;

        Builder(Type type) {
            this.type = type;
            // Wall-clock milliseconds since the epoch, so the value shifts if the device clock is
            // changed.
            this.timestamp = System.currentTimeMillis();
        }

        SessionEvent build(SessionEventMetadata metadata) {
            return new SessionEvent(metadata, this.timestamp, this.type);
        }
    }
}
