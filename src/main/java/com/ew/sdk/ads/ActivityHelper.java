/*
 * Detects a return from the background. stop marks the shared watcher paused, and a system
 * onTrimMemory at UI_HIDDEN level while paused marks it hidden. The next start reports a resume
 * only when both flags are set, then clears them. The watcher is one static ComponentCallbacks2,
 * registered with the application the first time a helper starts for it. The flags are shared by
 * all helpers, so a stop in one activity and a start in another still count as one trip.
 */
package com.ew.sdk.ads;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

/**
 * Notices the user leaving the app and coming back (切屏): between stop (the screen paused) and
 * the next start (a screen resumed) the system said the app's UI went to the background.
 */
final class ActivityHelper {

    interface ActivityHelperListener {
        /** The app came back to the front. */
        void onResumed();
    }

    private static final UiWatcher WATCHER = new UiWatcher();
    private static Application watched;
    private final Activity activity;
    private ActivityHelperListener listener;

    ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    void setListener(ActivityHelperListener listener) {
        this.listener = listener;
    }

    /** On resume: tells the listener when the app was in the background since the last stop. */
    void start() {
        // Registration happens at most once per Application object, and the class lock keeps two
        // helpers from registering it twice.
        synchronized (ActivityHelper.class) {
            if (watched != activity.getApplication()) {
                watched = activity.getApplication();
                watched.registerComponentCallbacks(WATCHER);
            }
        }
        // A pause without the UI being hidden leaves hidden false, so nothing is reported; both
        // flags are cleared either way.
        boolean back = WATCHER.paused && WATCHER.hidden;
        WATCHER.paused = false;
        WATCHER.hidden = false;
        if (back && listener != null) {
            listener.onResumed();
        }
    }

    /** On pause: a trip to the background from now on counts as leaving the app. */
    void stop() {
        WATCHER.paused = true;
    }

    /** The system's word that the app's UI is no longer seen. */
    private static final class UiWatcher implements ComponentCallbacks2 {
        volatile boolean paused;
        volatile boolean hidden;

        @Override
        public void onTrimMemory(int level) {
            // Levels at or above TRIM_MEMORY_UI_HIDDEN count only after a stop, so a trim while
            // the app is on screen is ignored.
            if (level >= TRIM_MEMORY_UI_HIDDEN && paused) {
                hidden = true;
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onLowMemory() {
        }
    }
}
