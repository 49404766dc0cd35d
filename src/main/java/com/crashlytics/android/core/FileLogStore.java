/*
 * Contract for a crash log kept in a file: append, read, close and delete.
 */
package com.crashlytics.android.core;

interface FileLogStore {

    ByteString getLogAsByteString();

    void writeToLog(long time, String reason);

    void closeLogFile();

    byte[] getLogAsBytes();

    void deleteLogFile();
}
