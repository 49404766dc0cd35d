/* Stand-in for the ad-network SDK class of this name (ad services are not rebuilt): only the members that the project's com.facebook.ads.internal files call. */
package com.facebook.ads.internal.m;

import java.util.Map;

/**
 * Logs an ad event: token, data, event type and priority.
 */
public interface c {
    void a(String token, Map<String, String> data, String type, e priority);
}
