package com.crashlytics.android.answers;

import android.content.Context;

import java.util.UUID;

class SessionEventFileStrategy extends io.fabric.sdk.android.services.b.b<SessionEvent> {
   private io.fabric.sdk.android.services.settings.b settings;

   SessionEventFileStrategy(Context context, SessionEventTransform transform, io.fabric.sdk.android.services.common.j timeProvider, io.fabric.sdk.android.services.b.c filesManager) {
      super(context, transform, timeProvider, filesManager, 100);
   }

   @Override
   protected int if__2() {
      // Until settings arrive, the superclass values apply.
      return this.settings == null?super.if__2():this.settings.new_;
   }

   @Override
   protected int for_() {
      return this.settings == null?super.for_():this.settings.for_;
   }

   @Override
   protected String do__7() {
      // The random UUID keeps file names unique even when the time value repeats.
      return "sa" + "_" + UUID.randomUUID().toString() + "_" + this.for_.do__2() + ".tap";
   }

   /**
    * Null restores the superclass defaults for both limits.
    */
   void setSettings(io.fabric.sdk.android.services.settings.b settings) {
      this.settings = settings;
   }
}
