/* Stand-in for the ad-network SDK class of this name (ad services are not rebuilt): only the members that the project's com.facebook.ads.internal files call. */
package com.facebook.ads.internal.serverconfig;

/**
 * Configuration sent with an answer: its own text as a cache entry, and cache settings.
 */
public class ServerConfig {
    private final String cacheEntry;
    private final CacheSettings cacheSettings;

    public ServerConfig(String cacheEntry, String cacheKey, boolean cacheEnabled) {
        this.cacheEntry = cacheEntry;
        this.cacheSettings = new CacheSettings(cacheKey, cacheEnabled);
    }

    public String getCacheEntry() {
        return cacheEntry;
    }

    public CacheSettings getCacheSettings() {
        return cacheSettings;
    }

    public static class CacheSettings {
        private final String cacheKey;
        private final boolean cacheEnabled;

        CacheSettings(String cacheKey, boolean cacheEnabled) {
            this.cacheKey = cacheKey;
            this.cacheEnabled = cacheEnabled;
        }

        public String getCacheKey() {
            return cacheKey;
        }

        public boolean isCacheEnabled() {
            return cacheEnabled;
        }
    }
}
