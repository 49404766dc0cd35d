// Replacement for the com.tjbaobao.framework library (served by no registry), written from this
// project's callers: only the members they call, with the behaviour they rely on.
package com.tjbaobao.framework.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A repeating task: startTimer runs run() on a timer thread after delay and then every period
 * (restarting it if it runs), stopTimer ends it. It may be started again after a stop.
 */
public abstract class BaseTimerTask implements Runnable {

    private Timer timer;

    public synchronized void startTimer(long delay, long period) {
        stopTimer();
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                BaseTimerTask.this.run();
            }
        }, delay, period);
    }

    public synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
