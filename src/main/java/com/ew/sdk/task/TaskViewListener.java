/*
 * Callbacks a task view fires as its task is shown, clicked and closed.
 */
package com.ew.sdk.task;

/**
 * Told by the task views (banner, native, interstitial) when their task is shown, clicked or
 * closed.
 */
public interface TaskViewListener {
    void onShow();

    void onClick();

    void onClose();
}
