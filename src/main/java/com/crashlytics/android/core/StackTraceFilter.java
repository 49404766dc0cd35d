/*
 * Contract for shortening a stack trace array before it is recorded.
 */
package com.crashlytics.android.core;

interface StackTraceFilter
{
    StackTraceElement[] trimStackTrace(final StackTraceElement[] stackTrace);
}
