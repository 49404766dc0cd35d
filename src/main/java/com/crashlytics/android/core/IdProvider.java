/*
 * Contract for a source of a single string identifier.
 */
package com.crashlytics.android.core;

interface IdProvider
{
    String getIdentifier();
}
