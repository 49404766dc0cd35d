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
   public File getCustomReportFile() {
      return null;
   }

   @Override
   public String getCustomReportId() {
      return null;
   }

   @Override
   public String getName() {
      return this.reportDirectory.getName();
   }

   @Override
   public Type getType() {
      return Type.NATIVE;
   }

   @Override
   public File[] listFiles() {
      return this.reportDirectory.listFiles();
   }

   @Override
   public void remove() {
      for (File f : this.listFiles()) {
         Fabric.getLogger()
                 .d("CrashlyticsCore", "Removing native report file at " + f.getPath());
         f.delete();
      }

      Fabric.getLogger().d("CrashlyticsCore", "Removing native report directory at " + this.reportDirectory);
      this.reportDirectory.delete();
   }
}
