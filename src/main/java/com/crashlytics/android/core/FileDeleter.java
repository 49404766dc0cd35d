/*
 * Trims a directory's files down to a maximum count by deleting the ones that sort first under a
 * caller-given comparator.
 */
package com.crashlytics.android.core;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

final class FileDeleter
{
    /**
     * Filter that keeps every entry, so the three-argument overload considers every file in the
     * directory.
     */
    private static final FilenameFilter ACCEPT_ALL;
    
    static {
        ACCEPT_ALL = new FilenameFilter() {
            @Override
            public boolean accept(final File file, final String s) {
                return true;
            }
        };
    }
    
    static int trimFiles(final File file, final int maxFiles, final Comparator<File> comparator) {
        return trimFiles(file, FileDeleter.ACCEPT_ALL, maxFiles, comparator);
    }
    
    // deletes files in sorted order until at most maxFiles remain; returns the remaining count
    static int trimFiles(final File file, final FilenameFilter filenameFilter, final int maxFiles, final Comparator<File> comparator) {
        final File[] listFiles = file.listFiles(filenameFilter);
        // listFiles gives null when the path cannot be listed as a directory; that case is
        // reported as zero remaining files.
        if (listFiles == null) {
            return 0;
        }
        int remaining = listFiles.length;
        Arrays.sort(listFiles, comparator);
        // Example: five files with maxFiles 3 delete sorted entries 0 and 1, then return 3. The
        // count drops even if a delete fails, and a negative maxFiles deletes every file and
        // returns 0.
        for (int length = listFiles.length, i = 0; i < length; ++i) {
            if (remaining <= maxFiles) {
                return remaining;
            }
            listFiles[i].delete();
            --remaining;
        }
        return remaining;
    }
}
