/*
 * Times the span between start() and stop() on the monotonic elapsedRealtime clock and writes it
 * as a verbose log line in milliseconds. Loggability is checked once at construction, so both
 * calls do nothing when verbose logging is off for the tag.
 */
package io.fabric.sdk.android.services.common;

import android.os.SystemClock;
import android.util.Log;

public class ElapsedTimer {

    private final String label;
    private final String logTag;
    private final boolean logDisabled;
    private long startTime;
    private long elapsedTime;

    public ElapsedTimer(String timerLabel, String logTag) {
        label = timerLabel;
        this.logTag = logTag;
        logDisabled = !Log.isLoggable(logTag, 2);
    }

    public synchronized void start() {
        if (!logDisabled) {
            startTime = SystemClock.elapsedRealtime();
            elapsedTime = 0L;
        }
    }

    public synchronized void stop() {
        if (logDisabled) {
            return;
        }

        // A nonzero elapsedTime marks a span already logged, so repeated stop() calls are ignored
        // until start() clears it.
        if (elapsedTime != 0L) {
            return;
        }
        elapsedTime = SystemClock.elapsedRealtime() - startTime;
        logElapsed();
    }

    private void logElapsed() {
        Log.v(logTag, label + ": " + elapsedTime + "ms");
    }
}
