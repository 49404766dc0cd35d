/*
 * Supplies a FileSet on demand to code needing a group of files.
 */
package com.crashlytics.android.core;

public interface FileSetProvider {
  FileSet getFileSet();
}
