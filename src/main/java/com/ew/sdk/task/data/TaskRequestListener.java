/*
 * Adapts the network layer's HttpCallback to TaskRequestCallback, attaching the key, tag and
 * request info captured at construction to each result.
 */
package com.ew.sdk.task.data;

import com.ew.sdk.common.net.HttpCallback;
import com.ew.sdk.common.net.HttpRequest;
import com.ew.sdk.common.net.HttpResponse;
import com.ew.sdk.task.bean.TaskRequestInfo;

import java.io.IOException;

public class TaskRequestListener implements HttpCallback {
    private TaskRequestCallback callback;
    private String key;
    private String tag;
    private TaskRequestInfo requestInfo;

    public TaskRequestListener(String key, String tag, TaskRequestInfo requestInfo, TaskRequestCallback callback) {
        this.key = key;
        this.tag = tag;
        this.callback = callback;
        this.requestInfo=requestInfo;
    }

    /**
     * With a null callback both results are dropped. The failure path forwards the request and
     * exception but not the request info.
     */
    @Override
    public void onFailure(HttpRequest request, IOException e) {
        if (callback != null) {
            callback.onFailure(request, e, key, tag);
        }
    }

    @Override
    public void onResponse(HttpResponse response) {
        if (callback != null) {
            callback.onSuccess(response, key, tag, requestInfo);
        }
    }
}
