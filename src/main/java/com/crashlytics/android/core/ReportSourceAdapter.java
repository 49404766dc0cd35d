/*
 * Lets a ReportSource serve as a multipart upload source by passing its stream, file names and
 * identifier straight through.
 */
package com.crashlytics.android.core;

import java.io.InputStream;

class ReportSourceAdapter implements io.fabric.sdk.android.services.network.MultipartSource
{
    private final ReportSource source;
    
    public ReportSourceAdapter(final ReportSource source) {
        this.source = source;
    }
    
    @Override
    public InputStream openStream() {
        return this.source.openStream();
    }
    
    @Override
    public String[] getFileNames() {
        return this.source.getFileNames();
    }
    
    @Override
    public String getIdentifier() {
        return this.source.getIdentifier();
    }
    
    @Override
    public long getContentLength() {
        // No size is taken from the source; every report gives -1.
        return -1L;
    }
}
