package com.crashlytics.android.answers;

class RetryTimer {
   private io.fabric.sdk.android.services.concurrency.a.e retryState;
   long lastAttemptNanos;

   public RetryTimer(io.fabric.sdk.android.services.concurrency.a.e retryState) {
      if(retryState == null) {
         throw new NullPointerException("retryState must not be null");
      } else {
         this.retryState = retryState;
      }
   }

   // The retry delay is in milliseconds, the attempt times in nanoseconds.
   public boolean isReady(long nowNanos) {
      // Example: a 1000 ms delay needs 1,000,000,000 ns since the last attempt.
      return nowNanos - this.lastAttemptNanos >= this.retryState.do__2() * 1000000L;
   }

   public void recordAttempt(long nowNanos) {
      this.lastAttemptNanos = nowNanos;
      // The retry state advances only when an attempt is recorded.
      this.retryState = this.retryState.if__2();
   }

   public void reset() {
      // Zero means the next check compares against time zero.
      this.lastAttemptNanos = 0L;
      this.retryState = this.retryState.for_();
   }
}
