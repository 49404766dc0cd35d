/*
 * Receives a task HTTP request's outcome with its key and tag; only success also gets the
 * TaskRequestInfo.
 */
package com.ew.sdk.task.data;

import com.ew.sdk.common.net.HttpRequest;
import com.ew.sdk.common.net.HttpResponse;
import com.ew.sdk.task.bean.TaskRequestInfo;

import java.io.IOException;

/**
 * 请求回调
 */
public interface TaskRequestCallback {
    void onSuccess(HttpResponse response, String key, String tag, TaskRequestInfo taskRequestInfo);
    void onFailure(HttpRequest request, IOException e, String key, String tag);
}
