package com.crashlytics.android.core;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class y implements Report {

    private final File[] do__2;
    private final Map<String, String> if__2;
    private final String for_;

    /**
     * The first file is taken as the primary one, so files must be non-empty.
     */
    public y(final String identifier, final File[] files) {
        this.do__2 = files;
        // Copies the shared map so each report holds its own values.
        this.if__2 = new HashMap<>(ReportMetadataDefaults.EMPTY);
        this.for_ = identifier;
    }

    @Override
    public String getFileName() {
        return do__2[0].getName();
    }

    @Override
    public String getIdentifier() {
        return for_;
    }

    @Override
    public File getFile() {
        return do__2[0];
    }

    @Override
    public File[] getFiles() {
        return do__2;
    }

    @Override
    public Map<String, String> getCustomHeaders() {
        // Callers get a read-only view and cannot change the report's values.
        return Collections.unmodifiableMap(if__2);
    }

    @Override
    public void remove() {
        // Deletes every file of the report, not just the first.
        for (File file : do__2) {
            io.fabric.sdk.android.Fabric.getLogger().d("CrashlyticsCore", "Removing invalid report file at " + file.getPath());
            file.delete();
        }
    }

    @Override
    public Report.Type getType() {
        return Report.Type.JAVA;
    }
}
