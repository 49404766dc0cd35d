/*
 * Before the app's own startup, starts the config server once per process, serving
 * stubs/configserver, and writes its domain into the SDK's "server_domain" preference. Then it
 * hands over to the app's Application.onCreate, which starts the SDK against that server.
 */
package com.ew.sdk;

import com.ew.sdk.common.PreferenceStore;

import configserver.ConfigServer;

import java.io.File;
import java.io.IOException;

/**
 * The app's Application, with the SDK's "server_domain" setting pointing at the stand-in config
 * server before the SDK starts (as a device would have it stored).
 */
public class EwSdkTestApplication extends com.ixtafen.color.crystal.tinting.base.Application {
    /**
     * Static, so every test class's Application reuses one server. The tests read its domain and
     * its logs of received posts through this field.
     */
    static ConfigServer server;

    @Override
    public void onCreate() {
        try {
            if (server == null) {
                server = new ConfigServer(0, new File("stubs/configserver"));
            }
        } catch (IOException e) {
            // A failed server start makes the Application fail to create, so the tests stop there
            // instead of running with no server.
            throw new IllegalStateException(e);
        }
        // Through the SDK's own store, which is made once per process: after an earlier test's
        // Application it still holds that test's preferences, where the SDK reads the domain.
        PreferenceStore.getInstance(this).putString("server_domain", server.domain());
        // Called last: the preference must already be stored when the app's onCreate starts the
        // SDK.
        super.onCreate();
    }
}
