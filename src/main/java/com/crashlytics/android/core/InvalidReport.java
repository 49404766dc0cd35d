/*
 * A Report for files whose content is unusable. It always reports the Java type and marks itself
 * with a private copy of the invalid-report header. Its file name and file come from the first
 * file; remove deletes every file and logs each path.
 */
package com.crashlytics.android.core;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class InvalidReport implements Report {

    /**
     * The caller's array is kept as given, and getFiles returns this same array.
     */
    private final File[] files;
    private final Map<String, String> customHeaders;
    private final String identifier;

    /**
     * The first file is taken as the primary one, so files must be non-empty.
     */
    public InvalidReport(final String identifier, final File[] files) {
        this.files = files;
        // Copies the shared map so each report holds its own values.
        this.customHeaders = new HashMap<>(ReportMetadataDefaults.EMPTY);
        this.identifier = identifier;
    }

    @Override
    public String getFileName() {
        return files[0].getName();
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public File getFile() {
        return files[0];
    }

    @Override
    public File[] getFiles() {
        return files;
    }

    @Override
    public Map<String, String> getCustomHeaders() {
        // Callers get a read-only view and cannot change the report's values.
        return Collections.unmodifiableMap(customHeaders);
    }

    @Override
    public void remove() {
        // Deletes every file of the report, not just the first.
        for (File file : files) {
            io.fabric.sdk.android.Fabric.getLogger().d("CrashlyticsCore", "Removing invalid report file at " + file.getPath());
            file.delete();
        }
    }

    @Override
    public Report.Type getType() {
        // Always JAVA, whatever the files are, including those from a native report's directory.
        return Report.Type.JAVA;
    }
}
