/*
 * Contract shared by Java and native crash reports: identity, file access, headers to send, the
 * report type and removal from disk.
 */
package com.crashlytics.android.core;

import java.io.File;
import java.util.Map;

/**
 * A crash report on disk: one file for a Java crash, a directory of files for a native one.
 */
interface Report {
    enum Type {
        JAVA,
        NATIVE
    }

    Map<String, String> getCustomHeaders();

    File getFile();

    String getFileName();

    File[] getFiles();

    String getIdentifier();

    Type getType();

    void remove();
}
