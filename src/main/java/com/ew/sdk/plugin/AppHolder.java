/*
 * Static slot for the application object, read by code that starts the ad platforms.
 */
package com.ew.sdk.plugin;

/**
 * The application, for the ad platforms started from it.
 */
public final class AppHolder {
    public static BaseApplication app;

    private AppHolder() {
    }
}
