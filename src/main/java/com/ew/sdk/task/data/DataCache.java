/*
 * Singleton facade over Prefs for strings, longs and objects; each call forwards to the matching
 * Prefs method and catches only NullPointerException, printing it so the caller never sees that
 * exception. TaskParser.parseConfig hands this instance to the template updater.
 */
package com.ew.sdk.task.data;

import com.ew.sdk.plugin.storage.Prefs;

public class DataCache {
    private static final DataCache instance = new DataCache();

    private DataCache() {

    }

    public static DataCache getInstance() {
        return instance;
    }

    public void putString(String key, String value) {
        try {
            Prefs.putString(key, value);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void putLong(String key, long value) {
        try {
            Prefs.putLong(key, value);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the Prefs lookup throws a NullPointerException, so a failed read looks the
     * same as a stored zero.
     */
    public long getLong(String key) {
        long value = 0L;
        try {
            value = Prefs.getLong(key);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return value;
    }

    public void putObject(String key, Object value) {
        try {
            Prefs.putObject(key, value);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public Object getObject(String key) {
        Object object = null;
        try {
            object = Prefs.getObject(key);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return object;
    }
}
