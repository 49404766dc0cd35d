package com.ew.sdk;

import android.content.Context;

import com.ew.sdk.common.PreferenceStore;

import configserver.ConfigServer;

import java.io.File;
import java.io.IOException;

/**
 * The app's Application, with the SDK's "server_domain" setting pointing at the stand-in config
 * server before the SDK starts (as a device would have it stored).
 */
public class EwSdkTestApplication extends com.ixtafen.color.crystal.tinting.base.Application {
    static ConfigServer server;

    @Override
    public void onCreate() {
        try {
            if (server == null) {
                server = new ConfigServer(0, new File("stubs/configserver"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        getSharedPreferences("ew_sdk_prefs", Context.MODE_PRIVATE).edit()
                .putString("server_domain", server.domain()).commit();
        // The SDK's store is made once per process: after a test whose Application stored no
        // domain, it still holds that test's preferences.
        PreferenceStore.getInstance(this).putString("server_domain", server.domain());
        super.onCreate();
    }
}
