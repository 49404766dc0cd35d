/*
 * Holds an event's attribute values in a LinkedHashMap, so toString prints them as one JSON object
 * in insertion order.
 */
package com.crashlytics.android.answers;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named values of an event, printed as JSON.
 */
class AnswersAttributes {
    final Map<String, Object> attributes = new LinkedHashMap<>();

    @Override
    public String toString() {
        return new JSONObject(this.attributes).toString();
    }
}
