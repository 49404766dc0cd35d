package com.ew.sdk.task.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ew.sdk.task.actuator3.TaskActionBarHelper;
import com.ew.sdk.task.actuator3.TaskPresenter;
import com.ew.sdk.task.bean.RewardInfo;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.data.TaskDataManager;
import com.ew.sdk.task.data.TaskReporter;
import com.ew.sdk.task.data.TaskTemplateManager;
import com.ew.sdk.task.util.TaskUtils;

/**
 * The offer wall (extra taskListKey) or one task's detail page (extra taskDetailKey with the
 * place it was shown at, locationTypeKey): a page of the downloaded template in a WebView that
 * reads its tasks through the OfferBridge JS bridge (actuator3.OfferModule). Needs a theme with a
 * framework ActionBar.
 */
public class WebActivity extends Activity {
    private WebView webView;
    private boolean taskList;
    /** The task of the detail page, null on the offer wall. */
    private TaskInfo detailTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TaskActionBarHelper helper = TaskActionBarHelper.getInstance();
        ActionBar actionBar = helper.ensureActionBar(this, getWindow().getDecorView(), null);
        RelativeLayout layout = helper.ensureLayout(this, null);
        webView = helper.ensureWebView(this, null, actionBar);

        Intent intent = getIntent();
        String url;
        if (intent.getBooleanExtra("taskDetailKey", false)) {
            Object task = TaskDataManager.getInstance().getShowTask(intent.getStringExtra("locationTypeKey"));
            if (task instanceof TaskInfo) {
                detailTask = (TaskInfo) task;
                TaskReporter.getInstance().reportDetailPage(detailTask);
            }
            url = TaskTemplateManager.getInstance().buildTemplateUrl(null, true);
        } else {
            taskList = intent.getBooleanExtra("taskListKey", false);
            url = TaskTemplateManager.getInstance().buildTemplateUrl(null, false);
        }
        TaskUtils.log("WebActivity page:" + url);
        helper.loadPage(this, layout, webView, url);
    }

    /** Back to the offer wall page. */
    public void showTaskList() {
        detailTask = null;
        taskList = true;
        TaskPresenter.getInstance().loadTemplate(webView, null, false);
    }

    /** The detail page of a task of the offer wall. */
    public void showDetailPage(TaskInfo task, RewardInfo rewardInfo) {
        detailTask = task;
        TaskReporter.getInstance().reportDetailPage(task);
        TaskPresenter.getInstance().loadTemplate(webView, null, true);
    }

    public TaskInfo getDetailTask() {
        return detailTask;
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (detailTask != null && taskList) {
            showTaskList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (taskList) {
            TaskReporter.getInstance().reportTaskListClose();
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
