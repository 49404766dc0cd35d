/*
 * Wraps a fetch in a cache that subclasses supply through readCache and writeCache. On a miss it
 * asks the wrapped fetcher if one was given, otherwise the loader, and stores the result.
 */
package io.fabric.sdk.android.services.cache;

import android.content.Context;

public abstract class CachedFetcher<T> implements Fetcher<T> {
    private final Fetcher<T> fetcher;

    public CachedFetcher(Fetcher<T> fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public final synchronized T get(Context context, Loader<T> loader) {
        T result;
        result = readCache(context);
        // A null from readCache is the only miss signal.
        if (result == null) {
            if (this.fetcher != null) {
                result = this.fetcher.get(context, loader);
            } else {
                result = loader.load(context);
            }
            saveResult(context, result);
        }
        return result;
    }

    private void saveResult(Context context, T value) {
        // A null load throws here before anything is written, so get never caches or returns null
        // after a miss.
        if (value == null) {
            throw new NullPointerException();
        }
        writeCache(context, value);
    }

    protected abstract T readCache(Context context);

    protected abstract void writeCache(Context context, T value);
}
