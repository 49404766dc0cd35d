package io.fabric.sdk.android.services.events;

import java.io.IOException;

/**
 * Turns an event into bytes for storage. Failures surface as IOException.
 */
public interface Serializer<T> {
    byte[] serialize(T value) throws IOException;
}
