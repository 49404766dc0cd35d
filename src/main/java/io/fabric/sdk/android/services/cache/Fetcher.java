/*
 * Declares a fetch of a value using a context and a loader.
 */
package io.fabric.sdk.android.services.cache;

import android.content.Context;

public interface Fetcher<T> {
    T get(Context context, Loader<T> loader);
}
