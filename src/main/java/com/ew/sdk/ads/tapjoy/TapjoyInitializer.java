/*
 * Starts a Tapjoy connection through the video adapter unless the SDK already reports one.
 */
package com.ew.sdk.ads.tapjoy;

import com.ew.sdk.common.Logger;
import com.tapjoy.Tapjoy;

public class TapjoyInitializer
{
    static Object lock = new Object();

    public static void initTapjoy() {
        if (Tapjoy.isConnected()) {
            Logger.log("TapjoySDK", "initAd", "tapjoy",
                    null,
                    null,
                    "TapjoySDK isConnected");
            return;
        }

        Logger.log("TapjoySDK", "initAd", "tapjoy",
                null,
                null,
                "init ad");

        // No connection is made until the adapter's loadAd has parsed an app key and placement
        // name.
        TapjoyVideoAd.getInstance().connect();
    }
}
