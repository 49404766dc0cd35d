/*
 * Routes each report entry to the Java or native handler by the report's type and returns true
 * once either is called; any other type returns false without calling either.
 */
package com.crashlytics.android.core;

class ReportDispatcher implements ReportHandler {
  private final JavaReportHandler javaHandler;
  private final NativeReportHandler nativeHandler;

  public ReportDispatcher(JavaReportHandler javaHandler, NativeReportHandler nativeHandler) {
    this.javaHandler = javaHandler;
    this.nativeHandler = nativeHandler;
  }

  @Override
  public boolean handle(ReportEntry entry) {
    boolean handled = false;
    switch (entry.report.getType()) {
      case JAVA:
        this.javaHandler.handle(entry);
        handled = true;
        break;
      case NATIVE:
        this.nativeHandler.handle(entry);
        handled = true;
    }

    return handled;
  }
}
