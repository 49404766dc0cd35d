/*
 * Holder of constants only; EMPTY is an immutable one-entry map, so it must be copied before it is
 * changed, as InvalidReport does.
 */
package com.crashlytics.android.core;

import java.util.Collections;
import java.util.Map;

/**
 * Headers that mark a report whose content is empty or could not be read.
 */
final class ReportMetadataDefaults {
    static final Map<String, String> EMPTY = Collections.singletonMap("X-REPORT-INVALID", "1");

    private ReportMetadataDefaults() {
    }
}
