// Replacement for the com.tjbaobao.framework library (served by no registry), written from this
// project's callers: only the members they call, with the behaviour they rely on.
package com.tjbaobao.framework.base;

import android.app.Application;
import android.content.Context;

/**
 * Holds the process's Application, which the framework's static helpers use as their context.
 */
public class BaseApplication {

    private static Application application;

    /**
     * Called once from the app's Application.onCreate, before anything uses the framework.
     */
    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }
}
