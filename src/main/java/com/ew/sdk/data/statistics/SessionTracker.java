/*
 * Pairs an app_launch event with an app_exit event that carries the elapsed whole seconds, using
 * one start timestamp guarded by the singleton's synchronized methods.
 */
package com.ew.sdk.data.statistics;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One session a process: "app_launch" when the data part starts, "app_exit" with the session's
 * length in seconds (_duration) when the app exits.
 */
public final class SessionTracker {
    private static final SessionTracker INSTANCE = new SessionTracker();
    /**
     * Epoch milliseconds of the open session's start; 0 means no session is open.
     */
    private long startTime;

    private SessionTracker() {
    }

    public static SessionTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void reportAppLaunch() {
        startTime = System.currentTimeMillis();
        EventTracker.trackEventWithParams("app_launch", null);
    }

    public synchronized void stopTracking() {
        // Exit before launch, or a second exit, reports nothing.
        if (startTime == 0) {
            return;
        }
        ConcurrentHashMap<String, String> infos = new ConcurrentHashMap<String, String>();
        // Rounded down to whole seconds, e.g. 125900 ms gives "125".
        infos.put("_duration", String.valueOf((System.currentTimeMillis() - startTime) / 1000));
        // Reset before tracking, so a repeated call returns early.
        startTime = 0;
        EventTracker.trackEventWithParams("app_exit", infos);
    }
}
