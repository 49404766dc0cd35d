/*
 * Carries the WebView, the method and the callback id for one bridged call.
 */
package com.ew.sdk.jsbridge;

import android.webkit.WebView;

import com.ew.sdk.common.Logger;
import com.ew.sdk.plugin.ActivityStore;

import org.json.JSONObject;

/**
 * The page's callback of one bridged call: invoke(result) runs it in the page, on the WebView's
 * thread, once.
 */
public class JsInvocation {
    private final WebView webView;
    private final JsMethod jsMethod;
    private final String id;

    public JsInvocation(WebView webView, JsMethod jsMethod, String id) {
        this.webView = webView;
        this.jsMethod = jsMethod;
        this.id = id;
    }

    public void invoke(Object result) {
        // The result goes to the page as a quoted JavaScript string of its toString, e.g. 42
        // arrives as "42"; null arrives as null.
        String value = result == null ? "null" : JSONObject.quote(result.toString());
        // The callback is deleted before it is called, so any later invoke with the same id finds
        // nothing and does nothing.
        final String script = "javascript:(function(){var b=window." + BridgeRegistry.getInstance().getObjectName()
                + ",f=b&&b.callbacks&&b.callbacks[" + id + "];if(f){delete b.callbacks[" + id + "];f(" + value + ");}})()";
        Logger.debug("js callback " + jsMethod + " id=" + id);
        // WebView calls belong on the main thread, so the script is posted there and runs later,
        // whichever thread invoke was called on.
        ActivityStore.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }
}
