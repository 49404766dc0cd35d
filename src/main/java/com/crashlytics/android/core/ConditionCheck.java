/*
 * Contract for anything that can report whether a condition is currently enabled.
 */
package com.crashlytics.android.core;

interface ConditionCheck
{
    boolean isEnabled();
}
