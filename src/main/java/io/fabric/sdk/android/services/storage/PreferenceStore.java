/*
 * Separates reading, editing and saving, so an implementation decides how an edit is written.
 */
package io.fabric.sdk.android.services.storage;

import android.content.SharedPreferences;

/**
 * A named set of preferences: read, edit, then save the edit.
 */
public interface PreferenceStore {
    SharedPreferences get();

    SharedPreferences.Editor edit();

    boolean save(SharedPreferences.Editor editor);
}
