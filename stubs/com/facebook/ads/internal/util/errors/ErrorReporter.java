/* Stand-in for the ad-network SDK class of this name (ad services are not rebuilt): only the members that the project's com.facebook.ads.internal files call. */
package com.facebook.ads.internal.util.errors;

import android.content.Context;
import android.util.Log;

/**
 * Logs the error; nothing is sent.
 */
public class ErrorReporter {
    public static void report(Throwable error, Context context) {
        Log.e("ErrorReporter", "Ad error", error);
    }
}
