package com.crashlytics.android.core;

import io.fabric.sdk.android.services.events.FileSender;

import java.util.Arrays;

/**
 * Sends the files of a native crash report's directory and removes the directory once they have
 * been sent.
 */
class NativeReportHandler implements ReportHandler {
    private final FileSender sender;

    NativeReportHandler(FileSender sender) {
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
