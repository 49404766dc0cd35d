package com.crashlytics.android.core;

import java.io.InputStream;

/**
 * Adapts a ReportSource to the network layer's multipart source interface.
 */
class ReportSourceAdapter implements io.fabric.sdk.android.services.network.e
{
    private final ReportSource source;
    
    public ReportSourceAdapter(final ReportSource source) {
        this.source = source;
    }
    
    @Override
    public InputStream do__2() {
        return this.source.openStream();
    }
    
    @Override
    public String[] for_() {
        return this.source.getFileNames();
    }
    
    @Override
    public String if__2() {
        return this.source.getIdentifier();
    }
    
    @Override
    public long int_() {
        // Returns -1 regardless of the source.
        return -1L;
    }
}
