/*
 * A unit of work run through execute, taking no arguments, returning nothing.
 */
package com.crashlytics.android.core;

public interface Job
{
    void execute();
}
