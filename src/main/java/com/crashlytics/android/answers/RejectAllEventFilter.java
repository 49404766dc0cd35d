/*
 * A session event filter whose accept returns false for every event.
 */
package com.crashlytics.android.answers;

class RejectAllEventFilter implements SessionEventFilter {
   @Override
   public boolean accept(SessionEvent event) {
      return false;
   }
}
