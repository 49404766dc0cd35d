/*
 * Builds a banner row for one task and passes clicks on to the task's actuator. The constructor
 * inflates the banner layout into this view. showTask then fills it through TaskCard, reports the
 * show and tells the listener, so it must run after construction. A click tells the listener first
 * and then runs the task.
 */
package com.ew.sdk.task.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ew.sdk.R;
import com.ew.sdk.task.TaskViewListener;
import com.ew.sdk.task.actuator.TaskActuator;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.data.TaskReporter;
import com.ew.sdk.task.util.TaskConfig;

/**
 * The task banner: a row with the task's icon, title, reward and Start.
 */
public class TaskBanner extends LinearLayout implements View.OnClickListener {
    private final Activity activity;
    private final TaskInfo task;
    private final TaskActuator actuator;
    /**
     * May be null; every call on it is checked.
     */
    private final TaskViewListener listener;

    public TaskBanner(Activity activity, TaskInfo task, TaskActuator actuator, int style, TaskViewListener listener) {
        super(activity);
        this.activity = activity;
        this.task = task;
        this.actuator = actuator;
        this.listener = listener;
        LayoutInflater.from(activity).inflate(R.layout.ew_task_banner, this, true);
    }

    public void showTask() {
        // Binds with no picture, so the row always shows the task's icon.
        TaskCard.bind(this, task, null, this);
        TaskReporter.getInstance().reportShow(task, task.getShowLocationType());
        if (listener != null) {
            listener.onShow();
        }
    }

    @Override
    public void onClick(View v) {
        // Any click is treated as Start, because bind wires the close button, if the layout has
        // one, to this same handler.
        if (listener != null) {
            listener.onClick();
        }
        actuator.executeTask(activity, TaskConfig.enabled);
    }
}
