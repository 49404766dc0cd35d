package com.ew.sdk.common;

import android.app.Application;

import com.ew.sdk.plugin.PluginConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Debug builds only: an uncaught exception is written to crash.log in the SDK folder, then
 * handed on to the handler that was in place.
 */
public final class DebugMonitor implements Thread.UncaughtExceptionHandler {
    private static final DebugMonitor INSTANCE = new DebugMonitor();
    private Thread.UncaughtExceptionHandler previous;
    private boolean started;

    private DebugMonitor() {
    }

    public static DebugMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Application app) {
        if (started) {
            return;
        }
        started = true;
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        String dir = PluginConfig.storagePath;
        if (dir != null) {
            try {
                StorageUtils.createDir(dir);
                PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash.log"), true));
                out.println(new Date() + " " + thread.getName());
                e.printStackTrace(out);
                out.close();
            } catch (Exception ignored) {
                // nothing more to do while the process is dying
            }
        }
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
