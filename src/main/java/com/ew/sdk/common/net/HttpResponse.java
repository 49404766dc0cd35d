/*
 * Holds the HTTP status code and full body of a finished request, together with the request that
 * produced it.
 */
package com.ew.sdk.common.net;

/**
 * A successful (2xx) answer with its whole body.
 */
public class HttpResponse {
    public final HttpRequest request;
    public final int code;
    public final byte[] body;

    public HttpResponse(HttpRequest request, int code, byte[] body) {
        this.request = request;
        this.code = code;
        this.body = body;
    }
}
