/*
 * Caches the fetched value in a field of this instance and ignores the context.
 */
package io.fabric.sdk.android.services.cache;

import android.content.Context;

public class MemoryCachedFetcher<T> extends CachedFetcher<T> {
    /**
     * Never cleared, so after one successful load every later get returns that value.
     */
    private T cachedValue = null;

    public MemoryCachedFetcher() {
        // Without a wrapped fetcher, a miss goes straight to the loader.
        this(null);
    }

    public MemoryCachedFetcher(Fetcher<T> actualFetcher) {
        super(actualFetcher);
    }

    @Override
    protected T readCache(Context context) {
        return this.cachedValue;
    }

    @Override
    protected void writeCache(Context context, T value) {
        this.cachedValue = value;
    }
}
