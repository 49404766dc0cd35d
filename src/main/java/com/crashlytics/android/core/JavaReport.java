/*
 * Describes one report backed by a single file, with custom headers and an identifier taken from
 * the file name. A zero-length file gets the ReportMetadataDefaults.EMPTY entries merged into its
 * headers, and remove logs the path before deleting the file.
 */
package com.crashlytics.android.core;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class JavaReport implements Report
{
    private final Map<String, String> customHeaders;
    private final File file;
    private final File[] files;
    
    public JavaReport(final File file) {
        // Delegates with no extra headers.
        this(file, Collections.emptyMap());
    }
    
    public JavaReport(final File file, final Map<String, String> map) {
        this.file = file;
        this.files = new File[] { file };
        // Copies the given map, so later changes to the caller's map do not reach this report.
        this.customHeaders = new HashMap<String, String>(map);
        // File.length also returns 0 for a file that does not exist, so a missing file gets the
        // defaults too; putAll overwrites caller entries that share a key.
        if (this.file.length() == 0L) {
            this.customHeaders.putAll(ReportMetadataDefaults.EMPTY);
        }
    }
    
    @Override
    public Map<String, String> getCustomHeaders() {
        // Read-only view, so callers cannot alter the stored headers.
        return Collections.unmodifiableMap(this.customHeaders);
    }
    
    @Override
    public File getFile() {
        return this.file;
    }
    
    @Override
    public String getFileName() {
        return this.getFile().getName();
    }
    
    @Override
    public File[] getFiles() {
        return this.files;
    }
    
    @Override
    public String getIdentifier() {
        final String fileName = this.getFileName();
        // Drops everything from the last '.' onward, so "abc.cls" gives "abc"; a name with no '.'
        // makes lastIndexOf return -1 and substring throw.
        return fileName.substring(0, fileName.lastIndexOf(46));
    }
    
    @Override
    public Type getType() {
        return Type.JAVA;
    }
    
    @Override
    public void remove() {
        io.fabric.sdk.android.Fabric.getLogger().d("CrashlyticsCore", "Removing report at " + this.file.getPath());
        this.file.delete();
    }
}
