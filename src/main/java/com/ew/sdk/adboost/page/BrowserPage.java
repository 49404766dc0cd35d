/*
 * Shows an ad's "weburl" in a WebView that fills the activity. It closes at once when it has no
 * ad. It steps back through the page history before letting the activity leave, and it frees the
 * WebView when the activity is destroyed.
 */
package com.ew.sdk.adboost.page;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ew.sdk.adboost.core.AdBase2;

/**
 * An ad's web page ("weburl") in a WebView; back goes back in the page's history first.
 */
public class BrowserPage extends AdPage {
    private WebView webView;

    @Override
    public void init(Activity activity, Bundle savedInstanceState) {
        super.init(activity, savedInstanceState);
        if (adData == null) {
            // Without an ad there is no URL, so the page closes at once.
            activity.finish();
            return;
        }
        webView = new WebView(activity);
        // A plain WebViewClient keeps link loads inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        activity.setContentView(webView);
        webView.loadUrl(adData.webUrl);
    }

    /** Only a click led here: the unit's close is not told again. */
    @Override
    public void onDestroy() {
        // super.onDestroy is not called, so closed() and its onAdClosed do not run here.
        if (AdBase2.showing == ad) {
            AdBase2.showing = null;
        }
        if (webView != null) {
            // Frees the WebView once the activity is going away.
            webView.destroy();
        }
    }

    @Override
    public boolean canGoBack() {
        if (webView != null && webView.canGoBack()) {
            // Returning false keeps the activity open while the page steps back.
            webView.goBack();
            return false;
        }
        return true;
    }
}
