package com.ew.sdk.common.net;

/**
 * Asynchronous GET through HttpClient.
 */
public final class HttpHelper {

    private HttpHelper() {
    }

    public static void get(String url, HttpCallback callback) {
        HttpClient.execute(new HttpRequest(url), callback);
    }
}
