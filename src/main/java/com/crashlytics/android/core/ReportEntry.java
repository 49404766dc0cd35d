/*
 * Pairs a report with the id it is tracked under.
 */
package com.crashlytics.android.core;

class ReportEntry {
  public final Report report;
  public final String reportId;

  public ReportEntry(String reportId, Report report) {
    this.reportId = reportId;
    this.report = report;
  }
}
