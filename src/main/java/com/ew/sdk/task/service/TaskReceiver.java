/*
 * BroadcastReceiver that hands every received intent and its context to TaskActionHandler, which
 * does all filtering and handling.
 */
package com.ew.sdk.task.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * service 广播接受者
 */
public class TaskReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TaskActionHandler.getInstance().onAction(context, intent);
    }
}
