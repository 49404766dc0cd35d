/*
 * Logging helpers under the tag "NativeAd"; info and warn write to the Android log.
 */
package com.ixtafen.nativead;

import android.util.Log;

class AdLog {
    // Debug output is disabled
    static public void debug(String content) {
    }

    static public void info(String content) {
        Log.i("NativeAd", content);
    }

    static public void warn(String content) {
        Log.w("NativeAd", content);
    }

}
