/*
 * Routes every read and write through one PreferenceStore: the instance in AppStarter.prefs when
 * it is set, else the one PreferenceStore.getInstance returns for AppStarter.app.
 */
package com.ew.sdk.plugin.storage;

import com.ew.sdk.common.PreferenceStore;
import com.ew.sdk.plugin.AppStarter;

/**
 * Static access to the SDK's store, the same one as AppStarter.prefs (common.PreferenceStore).
 */
public final class Prefs {

    private Prefs() {
    }

    /**
     * The store is resolved again on every call, so once AppStarter.prefs is assigned, every later
     * call uses it instead of the fallback.
     */
    private static PreferenceStore store() {
        return AppStarter.prefs != null ? AppStarter.prefs : PreferenceStore.getInstance(AppStarter.app);
    }

    public static void putString(String key, String value) {
        store().putString(key, value);
    }

    public static String getString(String key) {
        return store().getString(key);
    }

    public static void putLong(String key, long value) {
        store().putLong(key, value);
    }

    public static long getLong(String key) {
        return store().getLong(key);
    }

    public static void putObject(String key, Object value) {
        store().putObject(key, value);
    }

    public static Object getObject(String key) {
        return store().getObject(key);
    }
}
