package com.crashlytics.android.answers;

/**
 * An analytics event with the custom attributes its caller adds.
 */
public abstract class AnswersEvent<T extends AnswersEvent> {
    final AnswersAttributes customAttributes = new AnswersAttributes();

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, String value) {
        this.customAttributes.put(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, Number value) {
        this.customAttributes.put(key, value);
        return (T) this;
    }
}
