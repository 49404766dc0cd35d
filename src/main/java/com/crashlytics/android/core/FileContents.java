/*
 * Non-instantiable holder for Reader, a callback that returns a file's text or throws when the
 * file is missing.
 */
package com.crashlytics.android.core;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Reading the text of files kept for crash reports.
 */
final class FileContents {
    private FileContents() {
    }

    interface Reader {
        String read(File file) throws FileNotFoundException;
    }
}
