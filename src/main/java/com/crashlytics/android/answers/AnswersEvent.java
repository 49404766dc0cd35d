/*
 * Base type for events; each instance owns its own attribute map, which starts empty.
 */
package com.crashlytics.android.answers;

/**
 * An analytics event and its custom attributes.
 */
public abstract class AnswersEvent<T extends AnswersEvent> {
    final AnswersAttributes customAttributes = new AnswersAttributes();
}
