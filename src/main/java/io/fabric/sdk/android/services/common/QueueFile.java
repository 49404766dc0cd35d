/*
 * Opening counts the existing records by hopping from header to header. add appends a header and
 * the data at the end and raises the count, and hasRoom checks a size cap before a caller adds.
 * All public methods share one lock on the instance.
 */
package io.fabric.sdk.android.services.common;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A file of queued byte records, each a 4-byte big-endian length followed by its bytes. Records
 * are appended; the file keeps them across reopening.
 */
public class QueueFile implements Closeable {
    private static final int RECORD_HEADER_LENGTH = 4;

    private final RandomAccessFile file;
    private int elementCount;

    public QueueFile(File file) throws IOException {
        this.file = new RandomAccessFile(file, "rw");
        long position = 0;
        long length = this.file.length();
        // Each hop moves past 4 + length bytes, so a 16-byte file holding records of 3 and 5 bytes
        // counts as 2; fewer than 4 trailing bytes are not counted.
        while (position + RECORD_HEADER_LENGTH <= length) {
            this.file.seek(position);
            position += RECORD_HEADER_LENGTH + this.file.readInt();
            this.elementCount++;
        }
    }

    public synchronized void add(byte[] data) throws IOException {
        this.file.seek(this.file.length());
        this.file.writeInt(data.length);
        this.file.write(data);
        this.elementCount++;
    }

    /**
     * The number of records.
     */
    public synchronized int size() {
        return this.elementCount;
    }

    public synchronized boolean isEmpty() {
        return this.elementCount == 0;
    }

    /**
     * Whether a record of the given length still fits within maxSize bytes of file.
     */
    public synchronized boolean hasRoom(int length, int maxSize) {
        try {
            // Counts the new header too: a 100-byte file, a length of 20 and a maxSize of 124 fit
            // exactly; a read failure counts as no room.
            return this.file.length() + RECORD_HEADER_LENGTH + length <= maxSize;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public synchronized void close() throws IOException {
        this.file.close();
    }
}
