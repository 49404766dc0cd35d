/* Stand-in for the ad-network SDK class of this name (ad services are not rebuilt): only the members that the project's com.facebook.ads.internal files call. */
package com.facebook.ads.internal.http;

public class NetworkResponse {
    private final String body;

    public NetworkResponse(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
