/* Stand-in for the ad-network SDK class of this name (ad services are not rebuilt): only the members that the project's com.facebook.ads.internal files call. */
package com.facebook.ads.internal.adloader;

import java.util.UUID;

public class SessionIdProvider {
    public static String create() {
        return UUID.randomUUID().toString();
    }
}
