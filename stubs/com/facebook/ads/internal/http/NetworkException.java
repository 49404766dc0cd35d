/* Stand-in for the ad-network SDK class of this name (ad services are not rebuilt): only the members that the project's com.facebook.ads.internal files call. */
package com.facebook.ads.internal.http;

/**
 * A failed request, with the server's answer when there was one.
 */
public class NetworkException extends Exception {
    private final NetworkResponse response;

    public NetworkException(String message, NetworkResponse response) {
        super(message);
        this.response = response;
    }

    public NetworkResponse getResponse() {
        return response;
    }
}
