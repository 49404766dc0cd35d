// Stand-in for the Tapjoy SDK (com.tapjoy), an ad network that is not rebuilt. Connecting succeeds; every
// placement's content request ends in onRequestFailure (no content), and no content is ever ready.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public final class Tapjoy {
    private static volatile boolean connected;

    private Tapjoy() { }

    public static boolean isConnected() {
        return connected;
    }

    public static void setActivity(Activity activity) {
    }

    /**
     * Ignores the key and flags and always posts success, unlike Tapjoy, which contacts its
     * servers and can fail.
     */
    public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags,
                               final TJConnectListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                connected = true;
                listener.onConnectSuccess();
            }
        });
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(listener);
    }
}
