/*
 * Manages the files that buffer session events. When settings are present, they cap the number of
 * pending files and the bytes per file. Until setSettings is called, the base class limits apply.
 * Rolled-over files get random, timestamped names.
 */
package com.crashlytics.android.answers;

import android.content.Context;

import java.util.UUID;

class SessionEventFileStrategy extends io.fabric.sdk.android.services.events.EventsFilesManager<SessionEvent> {
   private io.fabric.sdk.android.services.settings.AnalyticsSettingsData settings;

   SessionEventFileStrategy(Context context, SessionEventTransform transform, io.fabric.sdk.android.services.common.Clock timeProvider, io.fabric.sdk.android.services.events.EventStore filesManager) {
      super(context, transform, timeProvider, filesManager, 100);
   }

   @Override
   protected int getMaxFilesToKeep() {
      // Null settings means no configuration has been set yet, so the base default is used.
      return this.settings == null?super.getMaxFilesToKeep():this.settings.maxPendingSendFileCount;
   }

   @Override
   protected int getMaxByteSizePerFile() {
      return this.settings == null?super.getMaxByteSizePerFile():this.settings.maxByteSizePerFile;
   }

   @Override
   protected String generateUniqueRollOverFileName() {
      // Produces names shaped like sa_uuid_time.tap, where the random UUID keeps names apart even
      // when two roll-overs share a time.
      return "sa" + "_" + UUID.randomUUID().toString() + "_" + this.currentTimeProvider.getTime() + ".tap";
   }

   void setSettings(io.fabric.sdk.android.services.settings.AnalyticsSettingsData settings) {
      // The new settings apply on the next limit lookup, and passing null brings back the base
      // defaults.
      this.settings = settings;
   }
}
