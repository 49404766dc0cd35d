/*
 * Turns a SessionEvent into UTF-8 JSON bytes holding its installation id, device token, timestamp
 * and type name.
 */
package com.crashlytics.android.answers;

import io.fabric.sdk.android.services.events.Serializer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Stores an event as one line of JSON text.
 */
class SessionEventTransform implements Serializer<SessionEvent> {
    @Override
    public byte[] serialize(SessionEvent event) throws IOException {
        try {
            JSONObject json = new JSONObject();
            json.put("installationId", event.metadata.installationId);
            // JSONObject.put with a null value removes the key, so a missing device token leaves
            // the field out instead of writing null.
            json.put("deviceToken", event.metadata.deviceToken);
            json.put("timestamp", event.timestamp);
            json.put("type", event.type.toString());
            return json.toString().getBytes(Charset.forName("UTF-8"));
        } catch (JSONException e) {
            // Rewrapped so callers handle one IOException; only the message is carried over, not
            // the cause.
            throw new IOException(e.getMessage());
        }
    }
}
