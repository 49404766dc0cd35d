package com.ew.sdk.task.actuator2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ew.sdk.jsbridge.BridgeRegistry;
import com.ew.sdk.jsbridge.JsBridge;
import com.ew.sdk.task.util.TaskConfig;
import com.ew.sdk.task.util.TaskUtils;

import java.io.File;
import java.net.URISyntaxException;

/**
 * Makes a task WebView work: JavaScript and local template files on, the JS bridge (calls come
 * as "OfferBridge://..." prompts or links, answered by JsBridge for the SDK's own template pages
 * only), the page title into the title view, and links to other apps (market:, intent:, ...)
 * opened by the system.
 */
public class TaskViewLoader {
    private static final TaskViewLoader INSTANCE = new TaskViewLoader();

    private TaskViewLoader() {
    }

    public static TaskViewLoader getInstance() {
        return INSTANCE;
    }

    /**
     * @param startTask inject the bridge into each page once it is loaded
     * @param imageView a loading view, hidden once a page is loaded (may be null)
     * @param show      unused here: pages ask the bridge for their tasks
     * @param textView  gets the page title (may be null)
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void showTask(final Activity activity, WebView webView, final boolean startTask,
                         final ImageView imageView, Object show, final TextView textView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isBridgeCall(url)) {
                    if (isTemplatePage(view.getUrl())) {
                        JsBridge.handleUrl(activity, view, url);
                    }
                    return true;
                }
                if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
                    return false;
                }
                try {
                    Intent intent;
                    if (url.startsWith("intent:")) {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    }
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    TaskUtils.log("no app for " + url);
                } catch (URISyntaxException e) {
                    TaskUtils.log("bad link " + url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
                if (startTask) {
                    JsBridge.injectBridge(view);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                if (isBridgeCall(message)) {
                    if (isTemplatePage(url)) {
                        result.confirm(JsBridge.handleUrl(activity, view, message));
                    } else {
                        result.cancel();
                    }
                    return true;
                }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (textView != null) {
                    textView.setText(title);
                }
            }
        });
    }

    private static boolean isBridgeCall(String url) {
        return url != null && url.startsWith(BridgeRegistry.getInstance().getObjectName() + "://");
    }

    /** A page of the local template folder: the only pages whose bridge calls are answered. */
    private static boolean isTemplatePage(String pageUrl) {
        return pageUrl != null && pageUrl.startsWith("file://" + TaskConfig.templatePath + File.separator);
    }
}
