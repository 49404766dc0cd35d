/*
 * Takes one report entry and returns whether it was handled.
 */
package com.crashlytics.android.core;

abstract interface ReportHandler {
  public abstract boolean handle(ReportEntry report);
}
