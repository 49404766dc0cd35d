/*
 * Treats a native crash report as a directory of files rather than as one file. The directory's
 * name is the identifier, and its listed entries are the report's files. remove deletes each entry
 * and then the directory, logging every deletion. The single-file accessors return null.
 */
package com.crashlytics.android.core;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.Map;

class NativeReport implements Report {
   private final File reportDirectory;

   public NativeReport(File reportDirectory) {
      this.reportDirectory = reportDirectory;
   }

   @Override
   public Map<String, String> getCustomHeaders() {
      return null;
   }

   @Override
   public File getFile() {
      return null;
   }

   @Override
   public String getFileName() {
      return null;
   }

   @Override
   public String getIdentifier() {
      return this.reportDirectory.getName();
   }

   @Override
   public Type getType() {
      return Type.NATIVE;
   }

   @Override
   public File[] getFiles() {
      return this.reportDirectory.listFiles();
   }

   @Override
   public void remove() {
      for (File f : this.getFiles()) {
         Fabric.getLogger()
                 .d("CrashlyticsCore", "Removing native report file at " + f.getPath());
         f.delete();
      }

      Fabric.getLogger().d("CrashlyticsCore", "Removing native report directory at " + this.reportDirectory);
      // This runs after the loop because File.delete only removes a directory once it is empty.
      this.reportDirectory.delete();
   }
}
