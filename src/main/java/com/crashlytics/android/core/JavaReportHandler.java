/*
 * Hands all of a report's files to the FileSender in one call. The report is removed only when
 * send reports success, so after a failed send the files stay on disk.
 */
package com.crashlytics.android.core;

import io.fabric.sdk.android.services.events.FileSender;

import java.util.Arrays;

/**
 * Sends a Java crash report's file and removes the report once it has been sent.
 */
class JavaReportHandler implements ReportHandler {
    private final FileSender sender;

    JavaReportHandler(FileSender sender) {
        this.sender = sender;
    }

    @Override
    public boolean handle(ReportEntry entry) {
        boolean sent = this.sender.send(Arrays.asList(entry.report.getFiles()));
        if (sent) {
            entry.report.remove();
        }
        return sent;
    }
}
