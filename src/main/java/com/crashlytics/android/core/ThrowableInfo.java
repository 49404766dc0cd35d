/*
 * Captures a Throwable's class name, localized message and filtered stack trace, and recursively
 * its whole cause chain, as an immutable linked list that SessionProtobufWriter walks.
 */
package com.crashlytics.android.core;

class ThrowableInfo
{
    public final ThrowableInfo cause;
    public final String className;
    public final String message;
    public final StackTraceElement[] stackTrace;
    
    public ThrowableInfo(final Throwable t, final StackTraceFilter stackTraceFilter) {
        this.message = t.getLocalizedMessage();
        this.className = t.getClass().getName();
        this.stackTrace = stackTraceFilter.trimStackTrace(t.getStackTrace());
        final Throwable cause = t.getCause();
        ThrowableInfo causeInfo;
        if (cause != null) {
            // Recursion gives one ThrowableInfo per throwable in the chain, each trimmed by the
            // same filter.
            causeInfo = new ThrowableInfo(cause, stackTraceFilter);
        }
        else {
            causeInfo = null;
        }
        this.cause = causeInfo;
    }
}
