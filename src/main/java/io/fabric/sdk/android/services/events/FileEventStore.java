/*
 * Keeps events in a queue file in the storage directory and, on roll, moves its contents into a
 * named file in an entry subdirectory, then starts an empty queue. Callers add bytes, roll the
 * queue when they choose, list rolled files to send, and delete them once sent. The output stream
 * used for rolled files can be replaced by a subclass.
 */
package io.fabric.sdk.android.services.events;

import android.content.Context;

import io.fabric.sdk.android.services.common.CommonUtils;
import io.fabric.sdk.android.services.common.QueueFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileEventStore implements EventStore {
    private final Context context;
    private File directory;
    private final String directoryName;
    private final File queueFileLocation;
    private QueueFile queueFile;
    private final File rootDirectory;

    /**
     * The queue file opens before the entry directory is created, so failing to open the queue
     * throws before any directory is made.
     */
    public FileEventStore(Context context, File storageDir, String queueFileName, String entrySubDirectoryName) throws IOException {
        this.context = context;
        this.rootDirectory = storageDir;
        this.directoryName = entrySubDirectoryName;
        this.queueFileLocation = new File(this.rootDirectory, queueFileName);
        this.queueFile = new QueueFile(this.queueFileLocation);
        createDirectory();
    }

    /**
     * The result of mkdirs is not checked.
     */
    private void createDirectory() {
        this.directory = new File(this.rootDirectory, this.directoryName);
        if (!this.directory.exists()) {
            this.directory.mkdirs();
        }
    }

    @Override
    public void add(byte[] eventBytes) throws IOException {
        this.queueFile.add(eventBytes);
    }

    @Override
    public int size() {
        return this.queueFile.size();
    }

    // Moves the current queue file into the entry directory and starts a fresh queue.
    @Override
    public void rollFile(String nextFileName) throws IOException {
        // Closed first so the queue file's contents are complete on disk before they are copied.
        this.queueFile.close();
        copyFile(this.queueFileLocation, new File(this.directory, nextFileName));
        // The copy deletes the queue file, so a new queue opens empty at the same path.
        this.queueFile = new QueueFile(this.queueFileLocation);
    }

    private void copyFile(File input, File output) throws IOException {
        FileInputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(input);
            outputStream = createOutputStream(output);
            // Copies through a 1024-byte buffer.
            CommonUtils.copyStream(inputStream, outputStream, new byte[1024]);
        } finally {
            CommonUtils.closeOrLog(inputStream, "Failed to close file input stream");
            CommonUtils.closeOrLog(outputStream, "Failed to close output stream");
            // In the finally block, so the source is deleted after both streams are closed,
            // whether or not the copy finished.
            input.delete();
        }
    }

    /**
     * Public so a subclass can change how rolled files are written; GzipEventStore compresses
     * them.
     */
    public OutputStream createOutputStream(File target) throws IOException {
        return new FileOutputStream(target);
    }

    @Override
    public List<File> getFiles(int maxFileCount) {
        // Takes files in the order listFiles gives them, stopping once the list holds maxFileCount
        // entries; for example, 5 files with a limit of 3 give the first 3.
        List<File> files = new ArrayList<>();
        File[] listFiles = this.directory.listFiles();
        int length = listFiles.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            files.add(listFiles[i]);
            // The size check follows the add, so a limit of 0 or less still returns one file when
            // the directory is not empty; an empty directory gives an empty list.
            if (files.size() >= maxFileCount) {
                break;
            }
            i++;
        }
        return files;
    }

    @Override
    public void deleteSentFiles(List<File> files) {
        // Each file's name is logged before deletion, and the result of delete is not checked.
        for (File file : files) {
            CommonUtils.logInfo(this.context, String.format("deleting sent analytics file %s", new Object[]{file.getName()}));
            file.delete();
        }
    }

    @Override
    public List<File> getAllFiles() {
        // Arrays.asList gives a fixed-size list backed by the listed array.
        return Arrays.asList(this.directory.listFiles());
    }

    @Override
    public void deleteAll() {
        try {
            // A close failure is ignored so the delete below still runs.
            this.queueFile.close();
        } catch (IOException e) {
        }
        // Only the queue file is deleted; rolled files in the entry directory stay.
        this.queueFileLocation.delete();
    }

    @Override
    public boolean isEmpty() {
        return this.queueFile.isEmpty();
    }

    @Override
    public boolean hasRoom(int length, int maxFileCount) {
        // Delegates the capacity check to the queue file.
        return this.queueFile.hasRoom(length, maxFileCount);
    }
}
