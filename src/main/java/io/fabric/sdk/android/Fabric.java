/*
 * Builds one instance around the application context, sorts the given kits, and initializes each
 * kit with that context, this instance, a no-op callback and one shared IdManager. It then links
 * every kit's initialization task to the tasks of the kits it depends on, and only then starts
 * them all. The passes must stay in this order, because a task reads its dependency list once it
 * runs. Kit threads come from one cached pool of daemon threads.
 */
package io.fabric.sdk.android;

import android.content.Context;

import io.fabric.sdk.android.services.common.IdManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Starts kits. Each kit gets its own context, and its initialization runs on the shared executor
 * once the kits it depends on (through DependsOn) have finished.
 */
public class Fabric {
    static final String TAG = "Fabric";
    private static final Logger logger = new DefaultLogger();

    private final Context context;
    private final List<Kit> kits;
    private final ExecutorService executorService;

    private Fabric(Context context, Kit... kits) {
        // Holding only the application context keeps an Activity that is passed in from being
        // retained by the long-lived instance.
        this.context = context.getApplicationContext();
        this.kits = new ArrayList<>(Arrays.asList(kits));
        // A kit waits for its dependencies on its own thread, so the pool grows as needed.
        this.executorService = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, TAG + " kit");
                // Daemon threads do not keep the JVM from exiting while a kit is still waiting.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * Initializes the kits and starts them, dependencies first.
     */
    @SuppressWarnings("unchecked")
    public static Fabric with(Context context, Kit... kits) {
        Fabric fabric = new Fabric(context, kits);
        Collections.sort(fabric.kits);
        IdManager idManager = new IdManager(fabric.context);
        for (Kit kit : fabric.kits) {
            kit.initialize(fabric.context, fabric, Callback.NO_OP, idManager);
        }
        for (Kit kit : fabric.kits) {
            for (Kit other : fabric.kits) {
                if (kit.dependsOn(other)) {
                    kit.initializationTask.addDependency(other.initializationTask);
                }
            }
        }
        for (Kit kit : fabric.kits) {
            kit.execute();
        }
        return fabric;
    }

    public static Logger getLogger() {
        return logger;
    }

    public ExecutorService getExecutorService() {
        return this.executorService;
    }
}
