/*
 * Tracks a flag as the presence of an empty file, named in the constructor, under the store's
 * files directory; the path is resolved again on each call. create reports false both when the
 * file already exists and when creation fails, logging the failure; delete reports false when
 * nothing was removed.
 */
package com.crashlytics.android.core;

import java.io.File;
import java.io.IOException;

class MarkerFile
{
    private final io.fabric.sdk.android.services.persistence.FileStore directoryProvider;
    private final String name;
    
    public MarkerFile(final String name, final io.fabric.sdk.android.services.persistence.FileStore directoryProvider) {
        this.name = name;
        this.directoryProvider = directoryProvider;
    }
    
    private File getFile() {
        return new File(this.directoryProvider.getFilesDir(), this.name);
    }
    
    public boolean create() {
        try {
            return this.getFile().createNewFile();
        }
        catch (IOException ex) {
            io.fabric.sdk.android.Fabric.getLogger().e("CrashlyticsCore", "Error creating marker: " + this.name, ex);
            return false;
        }
    }
    
    public boolean delete() {
        return this.getFile().delete();
    }
    
    public boolean exists() {
        return this.getFile().exists();
    }
}
