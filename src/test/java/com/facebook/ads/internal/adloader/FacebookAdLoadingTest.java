/*
 * Runs AdRequestLoader with no reachable ad server, and again with answers placed in
 * AdRequestCache for the request, and checks the error each case reports through the listener. It
 * also drives the b runner with URLs and listeners. Errors go into a blocking queue because the
 * first load reports from another thread. Answers taken from the cache are read with a plain poll,
 * so they must be reported before loadAd returns.
 */
package com.facebook.ads.internal.adloader;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.facebook.ads.internal.d.b;
import com.facebook.ads.internal.protocol.AdError;
import com.facebook.ads.internal.protocol.NativeAdType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // library pieces: the app's start is not needed
public class FacebookAdLoadingTest {

    @Test
    public void answerWhoseHashDoesNotMatchTheRequestIsRefused() throws InterruptedException {
        final BlockingQueue<AdError> errors = new LinkedBlockingQueue<>();
        AdRequestLoader loader = new AdRequestLoader(RuntimeEnvironment.getApplication());
        loader.setListener(new AdRequestLoader.Listener() {
            @Override
            public void onAdLoaded(AdResponse ad) {
            }

            @Override
            public void onAdError(AdError adError) {
                errors.add(adError);
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("CLIENT_REQUEST_ID", "request-1");
        AdRequest request = new AdRequest(NativeAdType.NATIVE_250, params);

        // No ad server here: the request fails as a network error.
        loader.loadAd(request);
        // Waits up to 5 s for the failing load to report.
        AdError networkError = errors.poll(5, TimeUnit.SECONDS);
        assertEquals("No ad server in this build", networkError.getMessage());

        // A cached answer whose hash field does not match the request, so the loader refuses it
        // with Invalid response hash.
        AdRequestCache.put("{\"type\":\"ads\",\"nonce\":\"n-1\",\"hash\":\"00\",\"server_config\":{\"cache_key\":\"k\"}}", request);
        loader.loadAd(request);
        AdError hashError = errors.poll();
        assertEquals("Invalid response hash", hashError.getMessage());

        // An answer of type error passes its error_message through as the AdError message.
        AdRequestCache.put("{\"type\":\"error\",\"error_code\":99,\"error_message\":\"slow down\"}", request);
        loader.loadAd(request);
        AdError serverError = errors.poll();
        assertEquals("slow down", serverError.getMessage());
    }

    @Test
    public void preCacheRunnerReportsOnceWhetherEveryDownloadSucceeded() throws InterruptedException {
        final List<String> results = new ArrayList<>();
        com.facebook.ads.internal.d.a listener = new com.facebook.ads.internal.d.a() {
            @Override
            public void a() {
                results.add("done");
            }

            @Override
            public void b() {
                results.add("failed");
            }
        };
        b runner = new b(RuntimeEnvironment.getApplication());
        runner.a("https://example.com/image.png");
        runner.b("https://example.com/video.mp4");
        // A listener is given after two URLs, and again after a malformed one; the first batch
        // must report done and the second failed, with one call each.
        runner.a(listener);
        runner.a("not a url");
        runner.a(listener);
        // Up to 100 rounds of 20 ms, idling the main looper each round, stopping as soon as both
        // results are in.
        for (int i = 0; i < 100 && results.size() < 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[done, failed]", results.toString());
        // c of the video URL, asked after both batches, must return the URL itself.
        assertEquals("https://example.com/video.mp4", runner.c("https://example.com/video.mp4"));
    }
}
