/*
 * Closes the owning TaskDisplayManager's current dialog through dismissDialog, and does nothing
 * when no dialog is set.
 */
package com.ew.sdk.task.actuator2;

class TaskRunnable implements Runnable {
    final TaskDisplayManager owner;

    TaskRunnable(TaskDisplayManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.currentDialog != null) {
            owner.dismissDialog();
        }
    }
}
