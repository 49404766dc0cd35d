/*
 * Builds each tracked event into one JSON record and posts every queued record together in a
 * single request. trackEventWithParams enqueues and then calls flush. Flush drains the whole
 * queue, sends it, and calls itself again after a success so that records queued during the post
 * follow. The static queue and the posting flag are shared by all callers and by the HTTP
 * callback. A failed post returns its records to the queue. These wait for the next flush, which
 * is started by the next tracked event or by an outside call.
 */
package com.ew.sdk.data.statistics;

import android.text.TextUtils;

import com.ew.sdk.common.Logger;
import com.ew.sdk.common.net.HttpCallback;
import com.ew.sdk.common.net.HttpClient;
import com.ew.sdk.common.net.HttpRequest;
import com.ew.sdk.common.net.HttpResponse;
import com.ew.sdk.data.utils.ComplianceUtil;
import com.ew.sdk.data.utils.params.RequestParams;
import com.ew.sdk.plugin.AliyunLogConfig;
import com.ew.sdk.plugin.PluginConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Queues events with the common request params and posts them, as one JSON batch, to the
 * collector that the config names in "aliyun_log_service":
 * POST http://&lt;endpoint&gt;/&lt;project_name&gt; {"topic","source","logs":[{"event","time",...}]}.
 * Events stay queued while no collector is known, while tracking is restricted (no consent) and
 * after a failed post.
 */
public final class EventTracker {
    /**
     * Lock-free, so tracking threads can add records while a flush drains it.
     */
    private static final ConcurrentLinkedQueue<JSONObject> QUEUE = new ConcurrentLinkedQueue<JSONObject>();
    /**
     * True from just before execute until the callback runs; it keeps at most one post in flight.
     */
    private static volatile boolean posting;

    private EventTracker() {
    }

    public static void trackEventWithParams(String event, ConcurrentHashMap<String, String> infos) {
        try {
            // Common app, network and device params go in first, so caller infos with the same key
            // override them.
            ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
            RequestParams.putAppInfo(params);
            RequestParams.putNetInfo(params);
            RequestParams.putDeviceInfo(params);
            if (infos != null) {
                params.putAll(infos);
            }
            JSONObject record = new JSONObject();
            record.put("event", event);
            // Epoch time in whole seconds.
            record.put("time", System.currentTimeMillis() / 1000);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Params are written after event and time, so a param named "event" or "time"
                // replaces those values.
                record.put(entry.getKey(), entry.getValue());
            }
            QUEUE.add(record);
        } catch (Exception e) {
            Logger.error("Statistics track " + event + " error", e);
            // A record that failed to build is dropped and no flush is attempted.
            return;
        }
        flush();
    }

    /** Posts what is queued, unless a post is on its way or there is nowhere to post yet. */
    public static synchronized void flush() {
        AliyunLogConfig sink = PluginConfig.aliyunLogConfig;
        // Returns quietly and leaves the queue intact while a post runs, nothing is queued, no
        // collector endpoint is set, or consent is pending.
        if (posting || QUEUE.isEmpty() || sink == null || TextUtils.isEmpty(sink.endpoint)
                || ComplianceUtil.isRestricted()) {
            return;
        }
        final List<JSONObject> batch = new ArrayList<JSONObject>();
        JSONObject record;
        // Takes every record present at this moment, including ones added by other threads while
        // draining.
        while ((record = QUEUE.poll()) != null) {
            batch.add(record);
        }
        String url = (sink.endpoint.contains("://") ? sink.endpoint : "http://" + sink.endpoint)
                + "/" + (sink.projectName == null ? "" : sink.projectName);
        HttpRequest request = new HttpRequest(url);
        try {
            JSONObject body = new JSONObject();
            body.put("topic", sink.logTopic);
            body.put("source", sink.logSource);
            body.put("logs", new JSONArray(batch));
            request.body = body.toString().getBytes("UTF-8");
        } catch (Exception e) {
            Logger.error("Statistics batch error", e);
            return;
        }
        // Set before execute so that a flush from another thread during the post returns early.
        posting = true;
        HttpClient.execute(request, new HttpCallback() {
            @Override
            public void onFailure(HttpRequest request, IOException e) {
                // The batch goes back behind any records queued during the post, so event order in
                // the queue can change.
                QUEUE.addAll(batch);
                posting = false;
                Logger.debug("Statistics post failed, " + batch.size() + " events kept: " + e);
            }

            @Override
            public void onResponse(HttpResponse response) {
                // Cleared before the recursive flush, otherwise that call would see posting and
                // return.
                posting = false;
                Logger.debug("Statistics posted " + batch.size() + " events");
                flush();
            }
        });
    }
}
