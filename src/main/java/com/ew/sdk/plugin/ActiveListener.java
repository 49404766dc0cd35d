/*
 * Callback receiving the coin count earned by a finished task.
 */
package com.ew.sdk.plugin;

import android.content.Context;

/**
 * Receives the coins of a finished task.
 */
public interface ActiveListener {
    void onReward(Context context, int coins);
}
