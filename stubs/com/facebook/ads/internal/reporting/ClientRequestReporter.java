/* Stand-in for the ad-network SDK class of this name (ad services are not rebuilt): only the members that the project's com.facebook.ads.internal files call. */
package com.facebook.ads.internal.reporting;

import android.content.Context;
import android.util.Log;

/**
 * Would report a client request to the given URL; here it is only logged, nothing is sent.
 */
public class ClientRequestReporter {
    private final String clientRequestId;
    private final String reportUrl;

    public ClientRequestReporter(Context context, String clientRequestId, String reportUrl) {
        this.clientRequestId = clientRequestId;
        this.reportUrl = reportUrl;
    }

    public void report() {
        Log.d("ClientRequestReporter", "Not sent: request " + clientRequestId + " to " + reportUrl);
    }
}
