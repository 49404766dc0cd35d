/*
 * Declares storage for event bytes: a current queue, rolling it into named files, and listing and
 * deleting those files.
 */
package io.fabric.sdk.android.services.events;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface EventStore {
    void add(byte[] eventBytes) throws IOException;

    void deleteAll();

    void deleteSentFiles(List<File> files);

    List<File> getAllFiles();

    List<File> getFiles(int maxFileCount);

    boolean hasRoom(int length, int maxFileCount);

    boolean isEmpty();

    void rollFile(String nextFileName) throws IOException;

    int size();
}
