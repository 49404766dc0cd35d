/*
 * Process-wide key-value store on a concurrent map, plus the application context captured at init.
 */
package com.ew.sdk.data.utils;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values the data part shares within the process (e.g. the public IP once fetched).
 */
public final class DataUtils {
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<String, Object>();
    private static Context context;

    private DataUtils() {
    }

    public static void init(Context ctx) {
        // Keeps the application context rather than the given one, so passing an activity does not
        // hold that activity.
        context = ctx.getApplicationContext();
    }


    public static Object getValue(String key) {
        return VALUES.get(key);
    }

    public static void putValue(String key, Object value) {
        // ConcurrentHashMap rejects null values, so null means removal; getValue then returns
        // null, just as for a key never set.
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }
}
