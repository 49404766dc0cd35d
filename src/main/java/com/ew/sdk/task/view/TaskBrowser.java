/*
 * Activity that shows a single web page for a task, built entirely by TaskActionBarHelper.
 * onCreate makes the ActionBar, then the layout, then the WebView, and passes the ActionBar to the
 * WebView's setup. It then loads the URL from the intent, and back presses go to the same helper.
 */
package com.ew.sdk.task.view;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ew.sdk.task.actuator3.TaskActionBarHelper;

/**
 * The in-app browser of web tasks that ask for it: the page of extra webUrlKey under an ActionBar
 * with back and more. Needs a theme with a framework ActionBar.
 */
public class TaskBrowser extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TaskActionBarHelper helper = TaskActionBarHelper.getInstance();
        ActionBar actionBar = helper.ensureActionBar(this, getWindow().getDecorView(), null);
        RelativeLayout layout = helper.ensureLayout(this, null);
        webView = helper.ensureWebView(this, null, actionBar);
        // A missing webUrlKey extra passes null on to the helper.
        helper.loadPage(this, layout, webView, getIntent().getStringExtra("webUrlKey"));
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onBackPressed() {
        TaskActionBarHelper.getInstance().handleBack(this, webView);
    }

    @Override
    protected void onDestroy() {
        // The null check keeps onDestroy from throwing when no WebView was made, and the WebView
        // is destroyed before super.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
