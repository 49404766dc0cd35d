/*
 * Matches START, RESUME, PAUSE and STOP events that carry no device token and come from
 * installations whose id hash is not a multiple of the sample rate.
 */
package com.crashlytics.android.answers;

import java.util.HashSet;
import java.util.Set;

class SampledLifecycleFilter implements SessionEventFilter {
   /**
    * An anonymous HashSet subclass filled by its instance initializer.
    */
   static final Set<SessionEvent.Type> lifecycleTypes = new HashSet<SessionEvent.Type>() {
      {
         this.add(SessionEvent.Type.START);
         this.add(SessionEvent.Type.RESUME);
         this.add(SessionEvent.Type.PAUSE);
         this.add(SessionEvent.Type.STOP);
      }
   };
   final int sampleRate;

   public SampledLifecycleFilter(int sampleRate) {
      this.sampleRate = sampleRate;
   }

   // Rejects lifecycle events of installations that fall outside the sample.
   @Override
   public boolean accept(SessionEvent event) {
      boolean isLifecycleEvent = lifecycleTypes.contains(event.type) && event.metadata.deviceToken == null;
      // Example: at rate 10, a hash of 23 leaves remainder 3, so a matching lifecycle event gets
      // true, while a hash of 30 leaves 0 and gets false. A rate of zero throws
      // ArithmeticException.
      boolean isSampledOut = Math.abs(event.metadata.installationId.hashCode() % this.sampleRate) != 0;
      return isLifecycleEvent && isSampledOut;
   }
}
