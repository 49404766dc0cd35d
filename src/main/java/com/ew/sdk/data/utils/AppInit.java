/*
 * Singleton entry that hands the application to DataUtils as the data part's setup step.
 */
package com.ew.sdk.data.utils;

import android.app.Application;

/**
 * The data part's start in Application.onCreate, before any activity.
 */
public final class AppInit {
    private static final AppInit INSTANCE = new AppInit();

    private AppInit() {
    }

    public static AppInit getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        DataUtils.init(application);
    }
}
