/*
 * Implements Logger by writing to android.util.Log and dropping any message whose priority is
 * below a minimum level. Each named method checks a fixed priority against isLoggable, from 2 for
 * verbose up to 6 for error, matching Log's constants. The two-argument overloads pass a null
 * throwable, and the one-letter methods delegate to the named ones. printLog can bypass the
 * filter.
 */
package io.fabric.sdk.android;

import android.util.Log;

public class DefaultLogger implements Logger {
    /**
     * The lowest priority that gets written; the tag plays no part in filtering.
     */
    private int minLevel;

    public DefaultLogger(int minLevel) {
        this.minLevel = minLevel;
    }

    public DefaultLogger() {
        // 4 is Log.INFO, so by default verbose and debug messages are dropped while info, warn and
        // error pass.
        this.minLevel = 4;
    }

    public boolean isLoggable(String tag, int level) {
        // For example, with minLevel 4, level 3 gives false and level 5 gives true.
        return this.minLevel <= level;
    }

    public void verbose(String tag, String statement) {
        this.verbose(tag, statement, (Throwable)null);
    }

    public void verbose(String tag, String statement, Throwable throwable) {
        if(this.isLoggable(tag, 2)) {
            Log.v(tag, statement, throwable);
        }

    }

    public void debug(String tag, String statement) {
        this.debug(tag, statement, (Throwable)null);
    }

    public void debug(String tag, String statement, Throwable throwable) {
        if(this.isLoggable(tag, 3)) {
            Log.d(tag, statement, throwable);
        }

    }

    public void info(String tag, String statement) {
        this.info(tag, statement, (Throwable)null);
    }

    public void info(String tag, String statement, Throwable throwable) {
        if(this.isLoggable(tag, 4)) {
            Log.i(tag, statement, throwable);
        }

    }

    public void warn(String tag, String statement) {
        this.warn(tag, statement, (Throwable)null);
    }

    public void warn(String tag, String statement, Throwable throwable) {
        if(this.isLoggable(tag, 5)) {
            Log.w(tag, statement, throwable);
        }

    }

    public void error(String tag, String statement) {
        this.error(tag, statement, (Throwable)null);
    }

    public void error(String tag, String statement, Throwable throwable) {
        if(this.isLoggable(tag, 6)) {
            Log.e(tag, statement, throwable);
        }

    }

    public void log(int priority, String tag, String msg) {
        this.printLog(priority, tag, msg, false);
    }

    /**
     * When forceLog is true the message is written whatever minLevel is; log always passes false,
     * so its messages stay filtered.
     */
    public void printLog(int priority, String tag, String msg, boolean forceLog) {
        if(forceLog || this.isLoggable(tag, priority)) {
            Log.println(priority, tag, msg);
        }

    }

    @Override
    public void v(String tag, String msg) {
        this.verbose(tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        this.debug(tag, msg);
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        this.debug(tag, msg, tr);
    }

    @Override
    public void i(String tag, String msg) {
        this.info(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        this.warn(tag, msg);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        this.warn(tag, msg, tr);
    }

    @Override
    public void e(String tag, String msg) {
        this.error(tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        this.error(tag, msg, tr);
    }
}
