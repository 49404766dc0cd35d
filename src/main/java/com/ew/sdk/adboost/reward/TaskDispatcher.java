/*
 * Pays out offers: AdDataStore holds the packages the user clicked, each with its coins, and
 * checkActiveReward walks them and removes and rewards each one whose app the package manager now
 * finds. start adds a package-added receiver that runs the same check with the default listener.
 * Both entry points are synchronized on the class, so a resume check and a broadcast never run the
 * loop at the same time.
 */
package com.ew.sdk.adboost.reward;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.ew.sdk.adboost.SelfAgent;
import com.ew.sdk.adboost.model.AdDataStore;
import com.ew.sdk.common.Logger;
import com.ew.sdk.plugin.ActiveListener;
import com.ew.sdk.plugin.AppStarter;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Rewards the offers the user took (AdDataStore.clickTask) once their app is installed: checked on
 * each resume and, after start, on each app install.
 */
public final class TaskDispatcher {
    /**
     * Guards start, so the receiver is registered at most once per process.
     */
    private static boolean started;

    private TaskDispatcher() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED broadcasts carry package: URIs, so without this data scheme the
        // filter would match none of them.
        filter.addDataScheme("package");
        AppStarter.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any install runs a full check of every stored task, not just the broadcast's
                // package, with the default listener.
                checkActiveReward(null);
            }
        }, filter);
    }

    /** Hands the coins of each installed app's offer to the listener (SelfAgent's when null), once. */
    public static synchronized void checkActiveReward(ActiveListener listener) {
        if (listener == null) {
            listener = SelfAgent.activeListener;
        }
        // With no listener at all, the tasks stay stored for a later check rather than being
        // dropped.
        if (listener == null) {
            return;
        }
        JSONObject tasks = AdDataStore.clickedTasks();
        Iterator<String> packages = tasks.keys();
        while (packages.hasNext()) {
            String pkg = packages.next();
            if (isInstalled(pkg)) {
                // The task is removed before the reward is handed out, so a listener that starts
                // another check on this thread does not pay the same package again.
                AdDataStore.removeTask(pkg);
                Logger.debug("offer reward " + pkg);
                // optInt gives 0 when the stored value is missing or not a number, so such a task
                // pays 0 coins.
                listener.onReward(AppStarter.app, tasks.optInt(pkg));
            }
        }
    }

    private static boolean isInstalled(String pkg) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed;
            // flags 0 asks for no extra data.
            AppStarter.app.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
