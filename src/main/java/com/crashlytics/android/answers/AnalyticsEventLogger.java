/*
 * Contract for passing a named event and its Bundle parameters to an analytics logger, with an
 * extra type for custom events.
 */
package com.crashlytics.android.answers;

import android.os.Bundle;

public interface AnalyticsEventLogger {
   void logEvent(String name, Bundle parameters);

   void logCustomEvent(String type, String name, Bundle parameters);
}
