/*
 * Creates the install id lazily in a private preferences file and serves it from there afterwards;
 * the enum pairs each kind of device identifier with a fixed index.
 */
package io.fabric.sdk.android.services.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Identifiers of this installation and device.
 */
public class IdManager {
    private static final String PREFERENCES_NAME = "io.fabric.sdk.android.IdManager";
    private static final String INSTALL_ID_KEY = "app_install_id";

    /**
     * Kinds of device identifier, each with its field number in a crash record.
     */
    public enum DeviceIdentifierType {
        ANDROID_ID(100),
        ANDROID_ADVERTISING_ID(103);

        public final int protobufIndex;

        DeviceIdentifierType(int protobufIndex) {
            this.protobufIndex = protobufIndex;
        }
    }

    private final Context appContext;

    public IdManager(Context context) {
        // A ContextWrapper passes getApplicationContext to its base, so preferences come from the
        // application's own context even when a kit's wrapped context is passed in.
        this.appContext = context.getApplicationContext();
    }

    /**
     * A random id made on first use and kept in preferences, so it lasts until the app is
     * reinstalled or its data cleared.
     */
    public synchronized String getAppInstallIdentifier() {
        SharedPreferences preferences = this.appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String installId = preferences.getString(INSTALL_ID_KEY, null);
        // Because the method is synchronized, the check and the write form one step per instance,
        // so two threads on it cannot store different ids; commit finishes the write before the id
        // is returned.
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            preferences.edit().putString(INSTALL_ID_KEY, installId).commit();
        }
        return installId;
    }
}
