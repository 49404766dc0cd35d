/*
 * Reads a whole file into a String for FileContents by passing a buffered stream to
 * CommonUtils.streamToString.
 */
package com.crashlytics.android.core;

import io.fabric.sdk.android.services.common.CommonUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

class FileStringReader implements FileContents.Reader
{
    private static String readFile(final String path) throws FileNotFoundException {
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(path));
            return CommonUtils.streamToString(bufferedInputStream);
        }
        finally {
            // Runs in finally so the stream is closed whether the conversion succeeds or throws; a
            // missing file throws from the FileInputStream constructor before any stream exists.
            CommonUtils.closeQuietly(bufferedInputStream);
        }
    }
    
    @Override
    public String read(final File file) throws FileNotFoundException {
        return readFile(file.getPath());
    }
}
