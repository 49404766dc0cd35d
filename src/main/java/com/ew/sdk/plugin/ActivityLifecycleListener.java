/*
 * Tracks activities through Android lifecycle callbacks. It keeps ActivityStore's created-last and
 * resumed references and the application's list of live activities up to date. On destroy it
 * clears any stored reference that points to the dead activity, so none is held after it is gone.
 */
package com.ew.sdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps ActivityStore's activities and the application's list of live activities (finished by
 * BaseApplication.exitApp).
 */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    public ActivityLifecycleListener(BaseApplication application) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The activity created last; it may not be the visible one.
        ActivityStore.activity = activity;
        // Locks the shared list itself, so the add cannot interleave with other code that
        // synchronizes on the same list.
        synchronized (BaseApplication.ACTIVITY_LINKED_LIST) {
            BaseApplication.ACTIVITY_LINKED_LIST.add(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The activity in front is the one resumed most recently.
        ActivityStore.currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (BaseApplication.ACTIVITY_LINKED_LIST) {
            BaseApplication.ACTIVITY_LINKED_LIST.remove(activity);
        }
        // Each reference is cleared only when it still points to the destroyed activity, so one
        // set by a newer activity is kept.
        if (ActivityStore.currentActivity == activity) {
            ActivityStore.currentActivity = null;
        }
        if (ActivityStore.activity == activity) {
            ActivityStore.activity = null;
        }
        if (ActivityStore.mainActivity == activity) {
            ActivityStore.mainActivity = null;
        }
    }
}
