/*
 * Mutable holder for files kept sorted in File's natural path order.
 */
package com.crashlytics.android.core;

import java.io.File;
import java.util.TreeSet;

public class FileSet {
  public TreeSet<File> files;
}
