/* Stand-in for the ad-network SDK class of this name (ad services are not rebuilt): only the members that the project's com.facebook.ads.internal files call. */
package com.facebook.ads.internal.http;

import java.util.Map;

/**
 * A request to the ad server. There is no ad server here: no request leaves the machine, and
 * every send fails with a NetworkException that has no answer.
 */
public class RequestHandle {
    private final Encoder encoder = new Encoder();

    public Encoder getEncoder() {
        return encoder;
    }

    public void send(String sessionId, String encodedParams, ResponseCallback callback) {
        callback.onError(new NetworkException("No ad server in this build", null));
    }

    public void cancel(int reason) {
    }

    public void release(int reason) {
    }

    /**
     * Encodes parameters as a URL query string.
     */
    public static class Encoder {
        public String encode(Map<String, String> params) {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(android.net.Uri.encode(entry.getKey())).append('=').append(android.net.Uri.encode(entry.getValue()));
            }
            return query.toString();
        }
    }
}
