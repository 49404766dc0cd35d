/*
 * Wraps a context so that the files and cache directories resolve to a subdirectory named by
 * componentPath, created on demand, and every preferences file name gets componentName and a colon
 * in front; everything else passes through to the base context.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.io.File;

/**
 * A kit's view of the application context: files and cache live under the kit's own path, and
 * preferences carry the kit's name.
 */
class FabricContext extends ContextWrapper {
    private final String componentName;
    private final String componentPath;

    FabricContext(Context base, String componentName, String componentPath) {
        super(base);
        this.componentName = componentName;
        this.componentPath = componentPath;
    }

    @Override
    public File getFilesDir() {
        return ownDirectory(super.getFilesDir());
    }

    @Override
    public File getCacheDir() {
        return ownDirectory(super.getCacheDir());
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // For example, componentName "core" and name "settings" open the file "core:settings".
        return super.getSharedPreferences(componentName + ":" + name, mode);
    }

    private File ownDirectory(File parent) {
        File directory = new File(parent, componentPath);
        directory.mkdirs();
        return directory;
    }
}
