/*
 * A session listener that reports itself disabled and gives every callback an empty body.
 */
package com.crashlytics.android.answers;

class NoOpSessionListener implements SessionListener {
   @Override
   public boolean isEnabled() {
      // Returning false marks the listener disabled, and no other method here reads or changes any
      // state.
      return false;
   }

   @Override
   public void onSessionEvent(SessionEvent.Builder eventBuilder) {
   }

   @Override
   public void onSettings(io.fabric.sdk.android.services.settings.AnalyticsSettingsData settings, String protocolAndHostOverride) {
   }

   @Override
   public void onFinish() {
   }

   @Override
   public void onClose() {
   }

   @Override
   public void onReset() {
   }
}
