/*
 * Dialog with the caller's theme that shows one task and reacts to its buttons, with no listener
 * of its own. showTask binds the card with the icon, shows the dialog and reports the show. Start
 * runs the task and leaves the dialog up. Any other click reports a close, informs
 * TaskDisplayManager and dismisses the dialog unless the task's interstitial page is "home".
 * recycle clears the card's images.
 */
package com.ew.sdk.task.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.ew.sdk.R;
import com.ew.sdk.task.actuator.TaskActuator;
import com.ew.sdk.task.actuator2.TaskDisplayManager;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.data.TaskReporter;
import com.ew.sdk.task.util.TaskConfig;

/**
 * The task pop-up: one task with its reward, Start runs it, Close closes the pop-up.
 */
public class TaskPopWindow extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private final Activity activity;
    private final TaskInfo task;
    private final TaskActuator actuator;
    private final View root;

    public TaskPopWindow(Activity activity, int theme, TaskInfo task, TaskActuator actuator) {
        super(activity, theme);
        this.activity = activity;
        this.task = task;
        this.actuator = actuator;
        root = LayoutInflater.from(activity).inflate(R.layout.ew_task_card, null);
        setContentView(root);
        setOnDismissListener(this);
    }

    public void showTask() {
        // Returns without showing or reporting while the activity is finishing, since a dialog
        // cannot attach to it then.
        if (activity.isFinishing()) {
            return;
        }
        // A null picture makes the pop-up always show the task's icon.
        TaskCard.bind(root, task, null, this);
        show();
        TaskReporter.getInstance().reportShow(task, task.getShowLocationType());
    }

    public void recycle() {
        TaskCard.recycle(root);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ew_task_start) {
            actuator.executeTask(activity, TaskConfig.enabled);
        } else {
            // Reached by any view other than Start, which in this layout is the close button.
            TaskReporter.getInstance().reportClose(task, task.getShowLocationType());
            TaskDisplayManager.getInstance().onTaskClosed(task, false);
            // isShowing keeps a dialog that is already gone from being dismissed again.
            if (isShowing() && !"home".equals(task.getInterstitialPage())) {
                dismiss();
            }
        }
    }

    /** Gone from the screen: the next pop-up may show. */
    @Override
    public void onDismiss(DialogInterface dialog) {
        TaskDisplayManager.getInstance().dismissDialog();
    }
}
