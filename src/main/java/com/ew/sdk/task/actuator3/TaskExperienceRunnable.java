/*
 * Callback that TaskExperienceTimer posts with the experience delay. Running it hands control back
 * to the timer's onExperienceArrived.
 */
package com.ew.sdk.task.actuator3;

class TaskExperienceRunnable implements Runnable {

    final TaskExperienceTimer timer;

    TaskExperienceRunnable(TaskExperienceTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        timer.onExperienceArrived();
    }
}
