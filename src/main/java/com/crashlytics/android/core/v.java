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
class v {
    private final Context new_;
    private boolean case_;
    private static final IntentFilter if__2 = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
    private static final IntentFilter for_ = new IntentFilter(Intent.ACTION_POWER_DISCONNECTED);
    private static final IntentFilter do__2 = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

    private final BroadcastReceiver byte_;
    private final BroadcastReceiver try_;

    private final AtomicBoolean int_;

    public v(final Context context) {
        this.new_ = context;

        byte_ = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent batteryStatus) {
                case_ = true;
            }
        };

        try_ = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent batteryStatus) {
                case_ = false;
            }
        };

        int_ = new AtomicBoolean(false);
    }

    public void do__2() {
        // Only the first call registers, so a repeated call cannot register the receivers twice.
        if (int_.getAndSet(true)) return;

        int status = -1;
        // A null receiver only reads the last sticky battery intent and registers nothing, so it
        // needs no unregister.
        final Intent batteryStatus = new_.registerReceiver(null, do__2);
        if (batteryStatus != null) {
            status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        }

        // Full counts as powered because the device stays plugged in; an unknown status of -1
        // reads as not charging.
        case_ = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

        new_.registerReceiver(byte_, if__2);
        new_.registerReceiver(try_, for_);
    }

    public boolean if__2() {
        return case_;
    }

    public void for_() {
        // Skips unless registered, since unregistering a receiver that was never registered
        // throws.
        if (!int_.getAndSet(false)) return;
        new_.unregisterReceiver(byte_);
        new_.unregisterReceiver(try_);
    }
}
