/*
 * View for the host app to place in its own layout, showing one task with the card layout. The
 * constructor inflates the card into this view and hides its close button. showTask takes the
 * promote picture only for the "photo" native style, binds through TaskCard, reports the show and
 * notifies the listener. Any click, which in practice is Start, notifies the listener and then
 * runs the task.
 */
package com.ew.sdk.task.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ew.sdk.R;
import com.ew.sdk.task.TaskViewListener;
import com.ew.sdk.task.actuator.TaskActuator;
import com.ew.sdk.task.bean.TaskContent;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.data.TaskReporter;
import com.ew.sdk.task.util.TaskConfig;

/**
 * The task native view: the task's picture ("photo" style) or icon, title, text, reward and
 * Start, for the host to place.
 */
public class TaskNative extends LinearLayout implements View.OnClickListener {
    private final Activity activity;
    private final TaskInfo task;
    private final TaskActuator actuator;
    private final TaskViewListener listener;

    public TaskNative(Activity activity, TaskInfo task, TaskActuator actuator, TaskViewListener listener) {
        super(activity);
        this.activity = activity;
        this.task = task;
        this.actuator = actuator;
        this.listener = listener;
        LayoutInflater.from(activity).inflate(R.layout.ew_task_card, this, true);
        // The card layout must contain a close button. It is hidden because onClick treats every
        // click as Start, so a visible close button would run the task.
        findViewById(R.id.ew_task_close).setVisibility(View.GONE);
    }

    public void showTask() {
        TaskContent content = task.getTaskContent();
        // For every other style the null picture makes TaskCard show the icon.
        String picture = "photo".equals(content.getSdkNativeStyle()) ? content.getSdkNativePromoteImg() : null;
        TaskCard.bind(this, task, picture, this);
        TaskReporter.getInstance().reportShow(task, task.getShowLocationType());
        if (listener != null) {
            listener.onShow();
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is optional and is told before the task starts.
        if (listener != null) {
            listener.onClick();
        }
        actuator.executeTask(activity, TaskConfig.enabled);
    }
}
