/*
 * Describes a report by its identifier, file names and readable stream.
 */
package com.crashlytics.android.core;

import java.io.InputStream;

public interface ReportSource {
   String getIdentifier();

   String[] getFileNames();

   InputStream openStream();
}
