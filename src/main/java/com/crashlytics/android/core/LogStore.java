/*
 * Appends timestamped lines to one file under a size cap, and reads the whole file back as bytes
 * or a ByteString. Write, read and delete synchronize on the store, so within one instance a line
 * is never appended while the file is read or deleted. No stream stays open between calls.
 * getLogDataBytes and clear simply call the interface methods.
 */
package com.crashlytics.android.core;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.services.common.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * The log sent with a crash: one line per entry, "time reason", appended to a file of at most
 * maxSize bytes. Entries that no longer fit are dropped.
 */
class LogStore implements FileLogStore {
    private final File file;
    private final int maxSize;

    LogStore(File file, int maxSize) {
        this.file = file;
        this.maxSize = maxSize;
    }

    ByteString getLogDataBytes() {
        return getLogAsByteString();
    }

    void clear() {
        deleteLogFile();
    }

    @Override
    public ByteString getLogAsByteString() {
        byte[] bytes = getLogAsBytes();
        // Null passes through, so an empty or unreadable log gives no ByteString at all.
        return bytes == null ? null : ByteString.copyFrom(bytes, 0, bytes.length);
    }

    @Override
    public synchronized void writeToLog(long time, String reason) {
        // Locale.US keeps the digits ASCII whatever the device locale; the size check below uses
        // the encoded byte count, not the character count.
        byte[] line = String.format(Locale.US, "%d %s\n", time, reason).getBytes(Charset.forName("UTF-8"));
        // A line that would exceed the cap is dropped whole, never cut. E.g. with maxSize 100 and
        // 95 bytes stored, a 6-byte line is skipped, but a later 5-byte line still fits.
        if (this.file.length() + line.length > this.maxSize) {
            return;
        }
        FileOutputStream output = null;
        try {
            // Opens in append mode, creating the file if it is missing, and closes after every
            // line.
            output = new FileOutputStream(this.file, true);
            output.write(line);
        } catch (IOException e) {
            Fabric.getLogger().e("CrashlyticsCore", "Could not write to the crash log", e);
        } finally {
            CommonUtils.closeQuietly(output);
        }
    }

    @Override
    public void closeLogFile() {
        // Nothing stays open between writes.
    }

    /**
     * Null when the log is empty or cannot be read.
     */
    @Override
    public synchronized byte[] getLogAsBytes() {
        if (this.file.length() == 0L) {
            return null;
        }
        RandomAccessFile input = null;
        try {
            input = new RandomAccessFile(this.file, "r");
            // Sized from the file length; the int cast holds while all writes go through
            // writeToLog, whose int cap limits the file's size.
            byte[] bytes = new byte[(int) input.length()];
            input.readFully(bytes);
            return bytes;
        } catch (IOException e) {
            // A read failure gives the same null as an empty log.
            return null;
        } finally {
            CommonUtils.closeQuietly(input);
        }
    }

    @Override
    public synchronized void deleteLogFile() {
        // Needs no stream closed first, because each write closes its own.
        this.file.delete();
    }
}
