package com.ew.sdk.common.net;

import java.io.IOException;

/**
 * Called on the HTTP worker thread.
 */
public interface HttpCallback {
    void onFailure(HttpRequest request, IOException e);

    void onResponse(HttpResponse response);
}
