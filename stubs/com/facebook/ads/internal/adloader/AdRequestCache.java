/* Stand-in for the ad-network SDK class of this name (ad services are not rebuilt): only the members that the project's com.facebook.ads.internal files call. */
package com.facebook.ads.internal.adloader;

import java.util.HashMap;
import java.util.Map;

/**
 * The last value put for each request.
 */
public class AdRequestCache {
    private static final Map<AdRequest, String> cache = new HashMap<>();

    public static synchronized void put(String value, AdRequest request) {
        cache.put(request, value);
    }

    public static synchronized void remove(AdRequest request) {
        cache.remove(request);
    }

    public static synchronized boolean isCached(AdRequest request) {
        return cache.containsKey(request);
    }

    public static synchronized String getCachedResponse(AdRequest request) {
        return cache.get(request);
    }
}
