package com.ew.sdk;

import android.content.Context;

import configserver.ConfigServer;

import java.io.File;
import java.io.IOException;

/**
 * The SDK's application for tests while the app's own Application is not in the build: before the
 * SDK starts, its "server_domain" setting points at the stand-in config server.
 */
public class EwSdkTestApplication extends BaseApplication {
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
        super.onCreate();
    }
}
