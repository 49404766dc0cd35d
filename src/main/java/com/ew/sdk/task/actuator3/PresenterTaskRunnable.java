/*
 * Wraps a TaskHandler task refresh in a Runnable so TaskPresenter can queue it on its background
 * executor; any exception is printed and swallowed.
 */
package com.ew.sdk.task.actuator3;

import com.ew.sdk.task.actuator2.TaskHandler;

class PresenterTaskRunnable implements Runnable {
    final TaskPresenter presenter;

    PresenterTaskRunnable(TaskPresenter mPresenter) {
        this.presenter = mPresenter;
    }

    @Override
    public void run() {
        try {
            TaskHandler.getInstance().refreshTasks();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
