/*
 * Lets callers observe the activity lifecycle events of the whole application through an abstract
 * listener class instead of the platform callback interface. On API level 14 or higher the manager
 * creates a registrar for the Application taken from the context. registerListener wraps each
 * listener in an ActivityLifecycleCallbacks adapter that forwards every event to the listener
 * method of the same name with suffix 2, registers that adapter and stores it. unregisterListeners
 * removes every stored adapter. Below API 14 there is no registrar, so registering returns false
 * and unregistering does nothing.
 */
package io.fabric.sdk.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ActivityLifecycleManager {
    private final Application application;
    private LifecycleRegistrar registrar;

    public ActivityLifecycleManager(Context context) {
        // Takes the application context, so the manager keeps no reference to an activity passed
        // in; the cast requires that context to be an Application.
        application = (Application) context.getApplicationContext();
        // Application offers activity lifecycle callbacks only from API 14, so older devices get
        // no registrar.
        if (Build.VERSION.SDK_INT >= 14) {
            registrar = new ActivityLifecycleManager.LifecycleRegistrar(application);
        } else {
            registrar = null;
        }
    }

    /**
     * Returns true only when an adapter was registered, and false on API below 14 or when the
     * application is null.
     */
    public boolean registerListener(final ActivityLifecycleManager.LifecycleListener listener) {
        boolean success = false;
        if (registrar != null) {
            success = registrar.registerListener(listener);
        }
        return success;
    }

    public void unregisterListeners() {
        if (registrar != null) {
            registrar.unregisterAll();
        }
    }

    private static class LifecycleRegistrar {
        /**
         * Stores every adapter registered here so that unregisterAll can remove them; a listener
         * registered twice gets two distinct adapters and receives each event twice.
         */
        private final Set<Application.ActivityLifecycleCallbacks> callbacks = new HashSet();
        private final Application application;

        LifecycleRegistrar(Application application) {
            this.application = application;
        }

        @TargetApi(14)
        private void unregisterAll() {
            // Unregisters each stored adapter from the Application; after this the wrapped
            // listeners receive no more events.
            Iterator iterator = this.callbacks.iterator();

            while(iterator.hasNext()) {
                Application.ActivityLifecycleCallbacks callbacks = (Application.ActivityLifecycleCallbacks)iterator.next();
                this.application.unregisterActivityLifecycleCallbacks(callbacks);
            }

        }

        @TargetApi(14)
        private boolean registerListener(final ActivityLifecycleManager.LifecycleListener listener) {
            boolean success = false;
            if (this.application != null) {
                // The adapter captures the listener and passes each platform callback on, with the
                // same arguments, to the matching method with suffix 2.
                Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                        listener.onActivityCreated2(activity, bundle);
                    }

                    public void onActivityStarted(Activity activity) {
                        listener.onActivityStarted2(activity);
                    }

                    public void onActivityResumed(Activity activity) {
                        listener.onActivityResumed2(activity);
                    }

                    public void onActivityPaused(Activity activity) {
                        listener.onActivityPaused2(activity);
                    }

                    public void onActivityStopped(Activity activity) {
                        listener.onActivityStopped2(activity);
                    }

                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                        listener.onActivitySaveInstanceState2(activity, bundle);
                    }

                    public void onActivityDestroyed(Activity activity) {
                        listener.onActivityDestroyed2(activity);
                    }
                };
                this.application.registerActivityLifecycleCallbacks(callbacks);
                // Stored only after a successful registration call, so unregisterAll touches only
                // adapters the Application knows.
                this.callbacks.add(callbacks);
                success = true;
            }

            return success;
        }
    }

    /**
     * Every method is an empty default, so a subclass overrides only the events it cares about.
     */
    public abstract static class LifecycleListener {
        public LifecycleListener() {
        }

        public void onActivityStarted2(Activity activity) {
        }

        public void onActivityCreated2(Activity activity, Bundle bundle) {
        }

        public void onActivityPaused2(Activity activity) {
        }

        public void onActivityResumed2(Activity activity) {
        }

        public void onActivitySaveInstanceState2(Activity activity, Bundle bundle) {
        }

        public void onActivityStopped2(Activity activity) {
        }

        public void onActivityDestroyed2(Activity activity) {
        }
    }
}
