/*
 * BroadcastReceiver that only logs the action of each non-null intent through TaskUtils.logDebug;
 * it changes no state and triggers no task handling.
 */
package com.ew.sdk.task.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ew.sdk.task.util.TaskUtils;

public class TaskTestReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        TaskUtils.logDebug("TaskTestReceiver receiver action:" + action);
    }
}
