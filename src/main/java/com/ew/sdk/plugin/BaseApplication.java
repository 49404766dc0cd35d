/*
 * Application subclass that runs SDK startup in onCreate and offers a way to finish all listed
 * activities and end the process.
 */
package com.ew.sdk.plugin;

import android.app.Activity;
import android.app.Application;

import com.ew.sdk.common.DeviceInfo;
import com.ew.sdk.common.Logger;

import java.util.LinkedList;

public class BaseApplication extends Application {
    public static final LinkedList<Activity> ACTIVITY_LINKED_LIST = new LinkedList<Activity>();


    public static void init(BaseApplication app) {
        try {
            // app must be set before initialize, which reads it; any exception is logged so app
            // creation continues.
            AppStarter.app = app;
            AppStarter.initialize();
        } catch (Exception ex) {
            Logger.exception(ex);
        }
    }

    /**
     * For sdk,call finish with all activities.
     */
    public static void exitApp() {
        for (Activity activity : ACTIVITY_LINKED_LIST) {
            activity.finish();
        }
        // Ends the process with status 0 after asking each activity in the list to finish.
        System.exit(0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init(this);
        DeviceInfo.init(this);
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleListener(this));
    }
}
