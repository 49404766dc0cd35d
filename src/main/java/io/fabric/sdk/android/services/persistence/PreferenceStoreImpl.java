/*
 * Opens one private SharedPreferences file at construction and hands out that same instance,
 * editors on it and synchronous saves.
 */
package io.fabric.sdk.android.services.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import io.fabric.sdk.android.Kit;
import io.fabric.sdk.android.services.storage.PreferenceStore;

/**
 * Preferences in a SharedPreferences file; a kit's store is named after the kit's class.
 */
public class PreferenceStoreImpl implements PreferenceStore {
    private final SharedPreferences sharedPreferences;

    public PreferenceStoreImpl(Context context, String name) {
        this.sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public PreferenceStoreImpl(Kit kit) {
        // The file is named by the kit's fully qualified class name and opened through the kit's
        // own context.
        this(kit.getContext(), kit.getClass().getName());
    }

    @Override
    public SharedPreferences get() {
        return this.sharedPreferences;
    }

    @Override
    public SharedPreferences.Editor edit() {
        return this.sharedPreferences.edit();
    }

    /**
     * Writes synchronously, so a later get() sees the change.
     */
    @Override
    public boolean save(SharedPreferences.Editor editor) {
        // commit returns false when the write to storage failed.
        return editor.commit();
    }
}
