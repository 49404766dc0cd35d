/*
 * Adds no behaviour of its own; it reuses JavaReportHandler's send-then-remove logic under a
 * separate type for native reports.
 */
package com.crashlytics.android.core;

import io.fabric.sdk.android.services.events.FileSender;

/**
 * Sends the files of a native crash report's directory and removes the directory once they have
 * been sent: the Java handler's steps, as the native report lists its own files and removes its
 * own directory.
 */
class NativeReportHandler extends JavaReportHandler {

    NativeReportHandler(FileSender sender) {
        super(sender);
    }
}
