package com.ew.sdk.common;

import android.util.Log;

/**
 * The SDK's one log class: debug output only while debug is on, warnings and errors always.
 * The six-part form is "module/method/platform/type/page: message".
 */
public final class Logger {
    private static final String TAG = "SDK_3180";
    private static volatile boolean debug;

    private Logger() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void debug(String msg) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void logDebug(String msg) {
        debug(msg);
    }

    public static void logMessage(String msg) {
        debug(msg);
    }

    public static void trace(String method) {
        debug("trace " + method);
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void log(Throwable e) {
        log(String.valueOf(e), e);
    }

    public static void log(String msg, Throwable e) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg), e);
        }
    }

    public static void log(String platform, String type, String page, String msg) {
        debug(join(platform, type, page) + ": " + msg);
    }

    public static void log(String module, String method, String platform, String type, String page, String msg) {
        debug(join(module, method, platform, type, page) + ": " + msg);
    }

    public static void logAd(String module, String method, String platform, String type, String page, String msg) {
        log(module, method, platform, type, page, msg);
    }

    public static void logAdEvent(String platform, String type, String page, String msg) {
        log(platform, type, page, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }

    public static void logError(Throwable e) {
        error(e);
    }

    public static void logError(String msg, Throwable e) {
        error(msg, e);
    }

    public static void exception(Throwable e) {
        error(e);
    }

    public static void logException(Throwable e) {
        error(e);
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                if (sb.length() > 0) {
                    sb.append('/');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
