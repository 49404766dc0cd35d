package com.ew.sdk.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.ew.sdk.core.jsbridge.JsModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A page's call of a module method by URL, answered by return value or through its JS callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsBridgeAdboostTest {

    public static class EchoModule implements JsModule {
        @Override
        public String getModuleName() {
            return "echo";
        }

        /**
         * Takes the callback as its last parameter, so the script declares it as
         * function(data,callback) and the answer reaches the page later.
         */
        public static void twice(String data, JsInvocation callback) {
            callback.invoke(data + data);
        }

        /**
         * Takes the activity first and returns a String, so dispatch hands the value straight back
         * to its caller.
         */
        public static String title(Activity activity, String data) {
            return activity.getClass().getSimpleName() + ":" + data;
        }

        /** Not public static: never reachable from the page. */
        public String hidden(String data) {
            return data;
        }
    }

    private Activity activity;
    private WebView webView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).create().get();
        webView = new WebView(activity);
        JsBridge2 registry = JsBridge.getRegistry();
        // JsBridge's static calls share this registry, so it is set up again before each test with
        // this bridge name and only EchoModule registered.
        registry.init();
        registry.setBridgeName("OfferBridge");
        registry.registerModule(EchoModule.class);
    }

    @Test
    public void injectedScriptDeclaresModuleMethodsAndCallsReady() {
        JsBridge.injectBridge(webView);
        String script = shadowOf(webView).getLastLoadedUrl();
        // The script assigns window.OfferBridge with one entry per module, and each method becomes
        // a function on that entry.
        assertTrue(script, script.startsWith("javascript:window.OfferBridge = {echo:{"));
        assertTrue(script, script.contains("twice:function(data,callback)"));
        assertTrue(script, script.contains("prompt('OfferBridge://echo'+id+'/title?'"));
        assertTrue(script, !script.contains("hidden:"));
        assertTrue(script, script.contains("var ready = window.OfferBridgeReady;"));
        // After declaring the bridge, the script calls window.OfferBridgeReady, deferred by a
        // timeout of 100.
        assertTrue(script, script.contains("setTimeout(ready, 100)"));
    }

    @Test
    public void callWithCallbackIsAnsweredInThePage() {
        // With a callback id, the call returns null at once and posts its answer; idling the main
        // looper then loads that answer into the web view.
        assertNull(JsBridge.handleUrl(activity, webView, "OfferBridge://echo:7/twice?a%20b"));
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:(function(){var b=window.OfferBridge,f=b&&b.callbacks&&b.callbacks[7];"));
        // a%20b is decoded to "a b" before twice doubles it, and the id 7 from echo:7 selects
        // callbacks[7].
        assertTrue(answer, answer.contains("f(\"a ba b\")"));
    }

    @Test
    public void returnValueAndUnknownCalls() {
        // There is no callback id here, so title's return value comes back: the activity's simple
        // class name, a colon and the data.
        assertEquals("Activity:x", JsBridge.dispatch(activity, webView, null, "OfferBridge://echo/title?x"));
        // hidden is not public static, other is not registered, and http is not the bridge's
        // scheme, so each of these three calls is refused with null.
        assertNull(JsBridge.handleUrl(activity, webView, "OfferBridge://echo/hidden?x"));
        assertNull(JsBridge.handleUrl(activity, webView, "OfferBridge://other/title?x"));
        assertNull(JsBridge.handleUrl(activity, webView, "http://echo/title?x"));
    }
}
