/*
 * Declares a logging contract: a log call taking a numeric priority, tag and message, a loggable
 * check per tag and level, and further tag-and-message methods.
 */
package io.fabric.sdk.android;

public interface Logger {
    void log(int priority, String tag, String msg);

    void d(String tag, String msg);

    void d(String tag, String msg, Throwable tr);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);

    void i(String tag, String msg);

    boolean isLoggable(String tag, int level);

    void v(String tag, String msg);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable tr);
}
