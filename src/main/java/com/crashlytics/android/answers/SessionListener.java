/*
 * Callback contract for session events, which arrive as unbuilt builders, plus analytics settings
 * and finish, close and reset signals.
 */
package com.crashlytics.android.answers;

import io.fabric.sdk.android.services.settings.AnalyticsSettingsData;

/**
 * Receives the session events of the app and the analytics settings.
 */
interface SessionListener {
    boolean isEnabled();

    void onSessionEvent(SessionEvent.Builder eventBuilder);

    void onSettings(AnalyticsSettingsData settings, String protocolAndHostOverride);

    void onFinish();

    void onClose();

    void onReset();
}
