package com.ew.sdk.common.net;

/**
 * One request: GET unless a body is set, which makes it a POST of that body.
 */
public class HttpRequest {
    public final String url;
    public byte[] body;
    public String contentType = "application/json; charset=utf-8";

    public HttpRequest(String url) {
        this.url = url;
    }
}
