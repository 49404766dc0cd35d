/*
 * Gates repeated attempts on a retry state's delay, replacing that state with the one returned by
 * nextAttempt or reset after each change.
 */
package com.crashlytics.android.answers;

class RetryTimer {
   private io.fabric.sdk.android.services.concurrency.retry.RetryState retryState;
   long lastAttemptNanos;

   public RetryTimer(io.fabric.sdk.android.services.concurrency.retry.RetryState retryState) {
      // The state is checked here because every other method dereferences it.
      if(retryState == null) {
         throw new NullPointerException("retryState must not be null");
      } else {
         this.retryState = retryState;
      }
   }

   // The retry delay is in milliseconds, the attempt times in nanoseconds.
   public boolean isReady(long nowNanos) {
      // Example: a 500 ms delay becomes 500,000,000 ns, so with the last attempt at 0, nowNanos
      // must reach that value.
      return nowNanos - this.lastAttemptNanos >= this.retryState.getDelay() * 1000000L;
   }

   public void recordAttempt(long nowNanos) {
      this.lastAttemptNanos = nowNanos;
      this.retryState = this.retryState.nextAttempt();
   }

   public void reset() {
      // After reset, a zeroed timestamp compares as if the last attempt happened at time 0.
      this.lastAttemptNanos = 0L;
      this.retryState = this.retryState.reset();
   }
}
