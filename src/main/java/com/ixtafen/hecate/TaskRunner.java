/*
 * Runs background work on a two-thread pool and posts UI work to the main looper. After shutdown,
 * execute drops tasks instead of letting the pool reject them, and further shutdown calls do
 * nothing.
 */
package com.ixtafen.hecate;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskRunner {
    final ExecutorService executor = Executors.newFixedThreadPool(2);
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    void execute(Runnable runnable) {
        if (executor.isShutdown() || executor.isTerminated()) return;
        executor.execute(runnable);
    }

    void shutdown() {
        if (executor.isShutdown() || executor.isTerminated()) return;
        executor.shutdown();
    }
}
