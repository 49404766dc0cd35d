/*
 * Full-screen dialog that shows one task and handles its two buttons. The constructor inflates the
 * card layout once and keeps it as root. showTask binds it, taking the picture for the current
 * orientation in style 1, then shows the dialog, reports the show and tells the listener. Start
 * runs the task through the actuator and any other click is handled as close. A dismissal of any
 * kind tells TaskDisplayManager the dialog is gone.
 */
package com.ew.sdk.task.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.ew.sdk.R;
import com.ew.sdk.task.TaskViewListener;
import com.ew.sdk.task.actuator.TaskActuator;
import com.ew.sdk.task.actuator2.TaskDisplayManager;
import com.ew.sdk.task.bean.TaskContent;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.data.TaskReporter;
import com.ew.sdk.task.util.TaskConfig;
import com.ew.sdk.task.util.TaskUtils;

/**
 * The task interstitial: full screen, style 1 shows the task's picture for the screen's
 * orientation, style 0 its icon and text.
 */
public class TaskInterstitial extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private final Activity activity;
    private final int style;
    private final TaskInfo task;
    private final TaskActuator actuator;
    private final TaskViewListener listener;
    private final View root;

    public TaskInterstitial(Activity activity, int style, TaskInfo task, TaskActuator actuator, TaskViewListener listener) {
        super(activity, R.style.ew_task_full_dialog);
        this.activity = activity;
        this.style = style;
        this.task = task;
        this.actuator = actuator;
        this.listener = listener;
        root = LayoutInflater.from(activity).inflate(R.layout.ew_task_card, null);
        setContentView(root);
        setOnDismissListener(this);
    }

    public void showTask() {
        // A missing or finishing activity cannot host a dialog, so nothing is bound, shown or
        // reported then.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        TaskContent content = task.getTaskContent();
        String picture = null;
        if (style == 1) {
            // Orientation is read once, at show time, so a later rotation keeps the picture chosen
            // here.
            picture = TaskUtils.isPortrait(activity) ? content.getSdkIntersPortraitImg() : content.getSdkIntersLandscapeImg();
        }
        // In style 0 the picture stays null, so the card shows the icon.
        TaskCard.bind(root, task, picture, this);
        show();
        TaskReporter.getInstance().reportShow(task, task.getShowLocationType());
        if (listener != null) {
            listener.onShow();
        }
    }

    public void recycle() {
        TaskCard.recycle(root);
    }

    @Override
    public void onClick(View v) {
        // Start leaves the dialog open; only the close path can dismiss it.
        if (v.getId() == R.id.ew_task_start) {
            if (listener != null) {
                listener.onClick();
            }
            actuator.executeTask(activity, TaskConfig.enabled);
        } else {
            TaskReporter.getInstance().reportClose(task, task.getShowLocationType());
            if (listener != null) {
                listener.onClose();
            }
            TaskDisplayManager.getInstance().onTaskClosed(task, false);
            // When the task's interstitial page is "home", the dialog stays up after the close is
            // reported. isShowing avoids dismissing it twice.
            if (isShowing() && !"home".equals(task.getInterstitialPage())) {
                dismiss();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal, including back presses, not just the close button.
        TaskDisplayManager.getInstance().dismissDialog();
    }
}
