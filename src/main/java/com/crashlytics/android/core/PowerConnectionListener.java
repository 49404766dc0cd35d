/*
 * Keeps one power flag in a field that broadcast receivers write on the main thread and
 * isPowerConnected reads. The flag stays false until initialize seeds it. dispose undoes the
 * registration, and the AtomicBoolean makes each of the two act only once per cycle, so
 * initialize, dispose, initialize works.
 */
package com.crashlytics.android.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Tracks whether the device is on external power, seeded from the sticky battery broadcast and
 * kept current by power connect and disconnect receivers.
 */
class PowerConnectionListener {
    private final Context context;
    /**
     * Seeded from the sticky battery status in initialize, then overwritten by each connect or
     * disconnect broadcast.
     */
    private boolean powerConnected;
    /**
     * The filters hold no state, so all instances share them.
     */
    private static final IntentFilter FILTER_POWER_CONNECTED = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
    private static final IntentFilter FILTER_POWER_DISCONNECTED = new IntentFilter(Intent.ACTION_POWER_DISCONNECTED);
    private static final IntentFilter FILTER_BATTERY_CHANGED = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

    private final BroadcastReceiver powerConnectedReceiver;
    private final BroadcastReceiver powerDisconnectedReceiver;

    /**
     * True from initialize until dispose; it decides whether either call does any work.
     */
    private final AtomicBoolean receiversRegistered;

    public PowerConnectionListener(final Context context) {
        this.context = context;

        // Receivers are created once per instance, so dispose unregisters the same objects that
        // initialize registered.
        powerConnectedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent batteryStatus) {
                powerConnected = true;
            }
        };

        powerDisconnectedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent batteryStatus) {
                powerConnected = false;
            }
        };

        receiversRegistered = new AtomicBoolean(false);
    }

    public void initialize() {
        // Only the first call registers, so a repeated call cannot register the receivers twice.
        if (receiversRegistered.getAndSet(true)) return;

        int status = -1;
        // A null receiver only reads the last sticky battery intent and registers nothing, so it
        // needs no unregister.
        final Intent batteryStatus = context.registerReceiver(null, FILTER_BATTERY_CHANGED);
        if (batteryStatus != null) {
            // A missing extra gives -1, the same as a missing sticky intent.
            status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        }

        // Full counts as powered because the device stays plugged in; an unknown status of -1
        // reads as not charging.
        powerConnected = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

        // Registered only after the flag is seeded, so any later connect or disconnect broadcast
        // overrides the sticky value.
        context.registerReceiver(powerConnectedReceiver, FILTER_POWER_CONNECTED);
        context.registerReceiver(powerDisconnectedReceiver, FILTER_POWER_DISCONNECTED);
    }

    public boolean isPowerConnected() {
        return powerConnected;
    }

    public void dispose() {
        // Skips unless registered, since unregistering a receiver that was never registered
        // throws.
        if (!receiversRegistered.getAndSet(false)) return;
        // Both are unregistered together, matching the pair that initialize registered.
        context.unregisterReceiver(powerConnectedReceiver);
        context.unregisterReceiver(powerDisconnectedReceiver);
    }
}
