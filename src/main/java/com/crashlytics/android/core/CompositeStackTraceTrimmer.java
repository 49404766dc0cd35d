/*
 * Brings a stack trace down to at most maxFrames frames. A trace that already fits passes through
 * unchanged. A longer trace goes through the given filters in order, and the loop stops as soon as
 * the latest result fits.
 */
package com.crashlytics.android.core;

class CompositeStackTraceTrimmer implements StackTraceFilter {
   private final int maxFrames;
   private final StackTraceEdgeTrimmer fallbackTrimmer;
   private final StackTraceFilter[] trimmers;

   public CompositeStackTraceTrimmer(int maxFrames, StackTraceFilter... trimmers) {
      this.maxFrames = maxFrames;
      this.trimmers = trimmers;
      this.fallbackTrimmer = new StackTraceEdgeTrimmer(maxFrames);
   }

   @Override
   public StackTraceElement[] trimStackTrace(StackTraceElement[] stacktrace) {
      if (stacktrace.length <= this.maxFrames) {
         return stacktrace;
      } else {
         StackTraceElement[] targetTrace = stacktrace;

         for (StackTraceFilter trimmer : this.trimmers) {
            if (targetTrace.length <= this.maxFrames) {
               break;
            }

            targetTrace = trimmer.trimStackTrace(stacktrace);
         }

         // If no filter got the trace short enough, the edge trimmer built with the same limit
         // cuts it to exactly maxFrames.
         return targetTrace.length > this.maxFrames ? this.fallbackTrimmer.trimStackTrace(targetTrace) : targetTrace;
      }
   }
}
