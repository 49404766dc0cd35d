/*
 * Cuts an over-long stack trace to exactly maxFrames frames. It keeps the top and bottom of the
 * trace and drops the middle.
 */
package com.crashlytics.android.core;

class StackTraceEdgeTrimmer implements StackTraceFilter {
   private final int maxFrames;

   public StackTraceEdgeTrimmer(int maxFrames) {
      this.maxFrames = maxFrames;
   }

   @Override
   public StackTraceElement[] trimStackTrace(StackTraceElement[] stacktrace) {
      if (stacktrace.length <= this.maxFrames) {
         return stacktrace;
      } else {
         int half = this.maxFrames / 2;
         // With maxFrames 5, half is 2 and offset is 3, so the first 3 and last 2 frames are kept.
         // An odd limit gives the extra frame to the top.
         int offset = this.maxFrames - half;
         StackTraceElement[] result = new StackTraceElement[this.maxFrames];
         System.arraycopy(stacktrace, 0, result, 0, offset);
         System.arraycopy(stacktrace, stacktrace.length - half, result, offset, half);
         return result;
      }
   }
}
