/*
 * Routes clicks from the custom action bar's back and more icons to TaskActionBarHelper. One
 * instance serves both views, and onClick tells them apart by comparing the clicked view with the
 * stored ones.
 */
package com.ew.sdk.task.actuator3;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ew.sdk.task.view.TaskBrowser;

class ActionBarClickListener implements View.OnClickListener {

    final TaskActionBarHelper helper;
    final ImageView backView;
    final Activity activity;
    final ImageView moreView;
    final View anchorView;
    final ActionBar defaultActionBar;

    ActionBarClickListener(TaskActionBarHelper helper, ImageView backView, Activity activity, ImageView moreView, View anchorView, ActionBar defaultActionBar) {
        this.helper = helper;
        this.backView = backView;
        this.activity = activity;
        this.moreView = moreView;
        this.anchorView = anchorView;
        this.defaultActionBar = defaultActionBar;
    }

    @Override
    public void onClick(View v) {
        // Back acts only when the activity is a TaskBrowser, because the WebView to step back in
        // comes from it. For any other activity the click is consumed by the return and does
        // nothing.
        if (v == backView && activity != null) {
            if (activity instanceof TaskBrowser) {
                WebView webView = ((TaskBrowser) activity).getWebView();
                helper.handleBack(activity, webView);

            }
            return;
        }
        if (v == moreView) {
            helper.showMorePopup(activity, anchorView, defaultActionBar);
        }
    }
}
