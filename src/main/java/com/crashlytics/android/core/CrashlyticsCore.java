/*
 * A Fabric Kit that reports a fixed identifier and version; its background work does nothing and
 * returns null, the only value of Void.
 */
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

/**
 * The crash-reporting kit. Its files and preferences live under its own path of the app's storage.
 */
public class CrashlyticsCore extends Kit<Void> {
    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android.crashlytics-core";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    protected Void doInBackground() {
        return null;
    }
}
