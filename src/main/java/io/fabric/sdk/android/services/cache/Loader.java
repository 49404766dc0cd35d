/*
 * Declares loading of a value from a context.
 */
package io.fabric.sdk.android.services.cache;

import android.content.Context;

public interface Loader<T> {
    T load(Context context);
}
