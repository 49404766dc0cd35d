/*
 * A single boolean test applied to each session event.
 */
package com.crashlytics.android.answers;

interface SessionEventFilter {
   boolean accept(SessionEvent event);
}
