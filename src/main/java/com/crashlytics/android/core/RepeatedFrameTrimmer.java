/*
 * Shortens a stack trace by collapsing blocks of consecutive frames that repeat back to back, such
 * as those from deep recursion. At most maxRepetitions copies of each block are kept.
 * trimStackTrace returns the input array itself when nothing was removed.
 */
package com.crashlytics.android.core;

import java.util.HashMap;
import java.util.Map;

class RepeatedFrameTrimmer implements StackTraceFilter {
   private final int maxRepetitions;

   public RepeatedFrameTrimmer() {
      this(1);
   }

   public RepeatedFrameTrimmer(int maxRepetitions) {
      this.maxRepetitions = maxRepetitions;
   }

   @Override
   public StackTraceElement[] trimStackTrace(StackTraceElement[] stacktrace) {
      StackTraceElement[] trimmedStackTrace = removeRepeatedFrames(stacktrace, this.maxRepetitions);
      return trimmedStackTrace.length < stacktrace.length ? trimmedStackTrace : stacktrace;
   }

   private static StackTraceElement[] removeRepeatedFrames(StackTraceElement[] stackTrace, int maxRepetitions) {
      // Maps each frame to the index where it was last seen. A new sighting of that frame then
      // gives the length of a possible repeating block.
      Map<StackTraceElement, Integer> lastIndex = new HashMap<>();
      StackTraceElement[] filtered = new StackTraceElement[stackTrace.length];
      int targetIndex = 0;
      int currentRepetitions = 1;

      int sourceIndex;
      for (sourceIndex = 0; sourceIndex < stackTrace.length; sourceIndex++) {
         StackTraceElement e = stackTrace[sourceIndex];
         int elementIndex = sourceIndex;
         Integer lastIndexObj = lastIndex.get(e);
         // Example with maxRepetitions 1 and the trace A,B,A,B,A,B,C. At index 2, A was last seen
         // at 0, and A,B matches A,B, so the block of length 2 is skipped. The same happens at
         // index 4, and C is kept, giving A,B,C.
         boolean repeatingSequence = lastIndexObj != null && isRepeatingSequence(stackTrace, lastIndexObj, sourceIndex);
         if (repeatingSequence) {
            int length = sourceIndex - lastIndexObj;
            if (currentRepetitions >= maxRepetitions) {
               // Jumps past the whole repeated block. The loop's increment then moves past its
               // final frame.
               sourceIndex += length - 1;
            } else {
               System.arraycopy(stackTrace, sourceIndex, filtered, targetIndex, length);
               sourceIndex += length - 1;
               targetIndex += length;
               currentRepetitions++;
            }
         } else {
            filtered[targetIndex++] = stackTrace[sourceIndex];
            // Any frame that does not start a repeat resets the count for the next block.
            currentRepetitions = 1;
         }

         lastIndex.put(e, elementIndex);
      }

      StackTraceElement[] trimmed = new StackTraceElement[targetIndex];
      System.arraycopy(filtered, 0, trimmed, 0, trimmed.length);
      return trimmed;
   }

   private static boolean isRepeatingSequence(StackTraceElement[] stackTrace, int firstIndex, int secondIndex) {
      int length = secondIndex - firstIndex;
      // A block that would run past the end of the trace cannot count as a repeat.
      if (secondIndex + length > stackTrace.length) {
         return false;
      } else {
         for (int offset = 0; offset < length; offset++) {
            if (!stackTrace[firstIndex + offset].equals(stackTrace[secondIndex + offset])) {
               return false;
            }
         }

         return true;
      }
   }
}
