/*
 * Builds the task browser's screen. ensureActionBar replaces the activity's action bar content
 * with a custom title bar and wires its back and more icons through ActionBarClickListener.
 * ensureLayout and ensureWebView create or reuse the container and the WebView and hand the bar's
 * title view to TaskViewHelper, and loadPage loads the URL and attaches both to the activity. The
 * bar returned by ensureActionBar is the one later passed to ensureWebView and showMorePopup, so
 * it must be set up first. The helper itself keeps no state.
 */
package com.ew.sdk.task.actuator3;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ew.sdk.R;
import com.ew.sdk.task.util.TaskUtils;

/**
 * 任务浏览页面的actionBar处理辅助类
 */
public class TaskActionBarHelper {

    private static final TaskActionBarHelper INSTANCE = new TaskActionBarHelper();

    private TaskActionBarHelper() {}

    public static TaskActionBarHelper getInstance() {
        return INSTANCE;
    }

    public ActionBar ensureActionBar(Activity activity, View anchorView, ActionBar defaultActionBar) {

        // A non-null bar is returned untouched, so setup and listener binding happen only for a
        // bar the caller has not kept yet. A null from getActionBar, as for an activity without an
        // action bar, is returned as is.
        if (defaultActionBar == null) {
            try {
                defaultActionBar = activity.getActionBar();
                if (defaultActionBar == null) {
                    return defaultActionBar;
                }
                // 自定义标题栏
                setupActionBar(activity, defaultActionBar);
                bindActions(activity, anchorView, defaultActionBar);

            } catch (NullPointerException e) {
                // A NullPointerException during setup is logged, and the bar obtained so far is
                // still returned, possibly only partly configured.
                e.printStackTrace();
            }
        }
        return defaultActionBar;
    }

    /**
     * 创建并设置自定义的actionBar
     * @param activity
     * @param defaultActionBar
     */
    private void setupActionBar(Activity activity, ActionBar defaultActionBar) {
        defaultActionBar.setIcon(R.mipmap.ew_task_white_back);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        LayoutInflater serv = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (serv != null) {
            View titleBar = serv.inflate(R.layout.ew_task_actionbar_view, null);
            defaultActionBar.setCustomView(titleBar, params);
            View customBar = defaultActionBar.getCustomView();
            // Setting DISPLAY_SHOW_CUSTOM as the only option turns off the stock title and home
            // area. Only the inflated bar remains visible.
            defaultActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            customBar.findViewById(R.id.ew_task_actionbar_more);
            customBar.findViewById(R.id.ew_task_actionbar_title);
            defaultActionBar.show();
        }

    }

    /**
     * bind view event
     * @param activity
     * @param anchorView
     * @param defaultActionBar
     */
    private void bindActions(Activity activity, View anchorView, ActionBar defaultActionBar) {
        // A missing back or more view gives null here. Calling setOnClickListener on it throws a
        // NullPointerException, which ensureActionBar catches.
        View customBar = defaultActionBar.getCustomView();;
        if (customBar != null) {
            ImageView backView = (ImageView) customBar.findViewById(R.id.ew_task_actionbar_back);
            ImageView moreView = (ImageView) customBar.findViewById(R.id.ew_task_actionbar_more);
            ActionBarClickListener listener = new ActionBarClickListener(this, backView, activity, moreView, anchorView, defaultActionBar);
            backView.setOnClickListener(listener);
            moreView.setOnClickListener(listener);
        }
    }

    /**
     * click web view back status
     * @param activity
     * @param webView
     */
    public void handleBack(Activity activity, WebView webView) {
        // Steps back in the WebView history first and finishes the activity only when there is no
        // page to go back to. A null WebView does nothing.
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * show tips popup window
     * @param activity
     * @param anchorView
     */
    final void showMorePopup(Activity activity, View anchorView, ActionBar defaultActionBar) {
        try {
            // The vertical offset is the status bar height plus the action bar height, so the
            // popup sits just below the bar. With Gravity.RIGHT the 5 dp x offset is measured from
            // the right edge.
            int start = TaskUtils.getStatusBarHeight(activity) + defaultActionBar.getHeight();
            int margin = TaskUtils.dpToPx(activity, 5.0F);

            //popup view
            LayoutInflater inflater = activity.getLayoutInflater();
            View contentView = inflater.inflate(R.layout.ew_task_actionbar_more_view, null);
            PopupWindow window = createPopupWindow(activity, contentView);
            if (window != null) {
                window.showAtLocation(anchorView, Gravity.RIGHT | Gravity.TOP, margin, start);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PopupWindow createPopupWindow(Activity activity, View contentView) {
        // The last argument makes the popup focusable, so it takes input focus while shown.
        PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true); // 点击外部可关闭
        window.setAnimationStyle(android.R.style.Animation_Dialog);

        Resources resources = activity.getResources();
        Bitmap defaultBg = null;
        // A BitmapDrawable over a null bitmap draws nothing but still gives the window a non-null
        // background. On older platforms that background is what lets outside touches dismiss it.
        window.setBackgroundDrawable(new BitmapDrawable(resources, defaultBg));

        return window;
    }

    public RelativeLayout ensureLayout(Activity activity, RelativeLayout layout) {
        if (layout == null) {
            layout = new RelativeLayout(activity);
        }

        try {
            layout.setBackgroundColor(Color.TRANSPARENT);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return layout;
    }

    public WebView ensureWebView(Activity activity, WebView webView, ActionBar defaultActionBar) {
        if (webView == null) {
            webView = new WebView(activity);
        }

        try {
            View actionBarView = defaultActionBar.getCustomView();
            TextView titleView = (TextView) actionBarView.findViewById(R.id.ew_task_actionbar_title);

            // The title TextView comes from the custom bar that ensureActionBar set. If the bar or
            // its view is null, the NullPointerException is caught and the WebView is returned
            // without bridge setup or layout params.
            TaskViewHelper.getInstance().showTask(activity, webView, true, null, null, titleView);
            TaskViewHelper.getInstance().registerBridge();
            webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return webView;
    }

    public void loadPage(Activity activity, RelativeLayout layout, WebView webView, String taskDetailUrl) {
        try {
            // The WebView is added to the layout before the layout is added to the activity. A
            // NullPointerException or IllegalArgumentException is only logged.
            webView.loadUrl(taskDetailUrl);
            layout.addView(webView);
            activity.addContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

}
