/*
 * Base for a store's file policy. A roll-over asks the EventStore to roll its working file over
 * under a name the subclass makes, then trims the store's rolled files to getMaxFilesToKeep by
 * deleting those with the smallest time suffix. The RollOverPolicy calls map onto this, with
 * IOException rethrown unchecked. Subclasses supply the name and may override the limits.
 */
package io.fabric.sdk.android.services.events;

import android.content.Context;

import io.fabric.sdk.android.services.common.Clock;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Rolls the store's working file over into a named file when a time-based RollOverTask runs.
 * Past getMaxFilesToKeep rolled files, the oldest are deleted; a file's age is the time that ends
 * its name (e.g. "sa_..._1500.tap" was rolled at 1500).
 */
public abstract class EventsFilesManager<T> implements RollOverPolicy {
    public static final int MAX_BYTE_SIZE_PER_FILE = 8000;

    protected final Context context;
    protected final Serializer<T> transform;
    protected final Clock currentTimeProvider;
    protected final EventStore eventStorage;
    private final int defaultMaxFilesToKeep;

    public EventsFilesManager(Context context, Serializer<T> transform, Clock currentTimeProvider, EventStore eventStorage, int defaultMaxFilesToKeep) {
        this.context = context.getApplicationContext();
        this.transform = transform;
        this.currentTimeProvider = currentTimeProvider;
        this.eventStorage = eventStorage;
        this.defaultMaxFilesToKeep = defaultMaxFilesToKeep;
    }

    /**
     * Returns false when the working file holds no events, so nothing was rolled.
     */
    public boolean rollFileOver() throws IOException {
        if (this.eventStorage.isEmpty()) {
            return false;
        }
        this.eventStorage.rollFile(generateUniqueRollOverFileName());
        deleteOldestFilesOverMax();
        return true;
    }

    private void deleteOldestFilesOverMax() {
        // Copied, so sorting does not reorder the list the store returned.
        List<File> files = new ArrayList<>(this.eventStorage.getAllFiles());
        // With 3 rolled files and a limit of 2, excess is 1 and only the oldest file goes.
        int excess = files.size() - getMaxFilesToKeep();
        if (excess <= 0) {
            return;
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                long a = rolledAt(first);
                long b = rolledAt(second);
                // Compares explicitly, since subtracting two longs and casting the result to int
                // could give the wrong sign.
                return a < b ? -1 : (a == b ? 0 : 1);
            }
        });
        this.eventStorage.deleteSentFiles(files.subList(0, excess));
    }

    private static long rolledAt(File file) {
        String name = file.getName();
        int end = name.lastIndexOf('.');
        // lastIndexOf searches backwards from end, so in "sa_x_1500.tap" start lands just after
        // the last '_' before the dot and the text parsed is "1500"; with no '_' at all, start is
        // 0.
        int start = name.lastIndexOf('_', end < 0 ? name.length() : end) + 1;
        try {
            return Long.parseLong(end < 0 ? name.substring(start) : name.substring(start, end));
        } catch (NumberFormatException e) {
            // A suffix that is not a number counts as time 0, so such files sort first and are
            // deleted first.
            return 0L;
        }
    }

    /**
     * Ready when the working file holds nothing to roll over.
     */
    @Override
    public boolean isReady() {
        return this.eventStorage.isEmpty();
    }

    @Override
    public void rollOver() {
        try {
            rollFileOver();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected int getMaxFilesToKeep() {
        return this.defaultMaxFilesToKeep;
    }

    protected int getMaxByteSizePerFile() {
        return MAX_BYTE_SIZE_PER_FILE;
    }

    protected abstract String generateUniqueRollOverFileName();
}
