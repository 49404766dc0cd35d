/*
 * Sets up process-wide state at application start: the preference store, a launch counter, the app
 * key, the server domain, the storage directory and a recurring network check, all written into
 * static fields of AppStarter and PluginConfig. initialize runs these steps in order, but stops
 * right after opening the preference store when the current process is not the app's main process.
 * A background thread loads installed packages while startup continues, and a timer keeps
 * PluginConfig.needUpdate current. fetchServerDomain and pickDomainIndex choose one host from a
 * weighted list kept in preferences.
 */
package com.ew.sdk.plugin;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ew.sdk.common.ConfigManager;
import com.ew.sdk.common.DebugMonitor;
import com.ew.sdk.common.Logger;
import com.ew.sdk.common.PreferenceStore;
import com.ew.sdk.common.SdkUtils;
import com.ew.sdk.common.StorageUtils;

import java.io.File;
import java.util.Timer;

/**
 * App state loader.
 *
 */


public final class AppStarter {
    /**
     * Set by initialize and read by the config loaders and response handlers; null until
     * initialize runs.
     */
    public static PreferenceStore prefs;
    /**
     * Set by BaseApplication.init before initialize, which reads it.
     */
    public static BaseApplication app;

    /**
     * Initialize global state.
     */
    public static void initialize() {
        Logger.setDebug(ConfigManager.getMetaBoolean("APP_DEBUG"));
        Logger.log("AppStart", "initialize", null, null, null, "init SharedPrefrence！");
        //  init shared prefrence
        prefs = PreferenceStore.getInstance(app);
        if (!isMainProcess(app)) {
            Logger.log("AppStart", "initialize", null, null, null, "is not MainProcess, return！");
            return;
        }
        int sTime = 0;
        // start times
        sTime = prefs.getInt("first_run_app");
        // A stored -1 is treated as the first launch: the counter is saved as 0 and -1 is logged.
        // On the next launch 0 becomes 1, which is stored and logged.
        if (sTime == -1) {
            prefs.putInt("first_run_app", 0);
        } else {
            sTime += 1;
            prefs.putInt("first_run_app", sTime);
        }

        Logger.log("AppStart", "initialize", null, null, null, "Application startup times : " + sTime);
        PluginConfig.startTime = System.currentTimeMillis();
        // Runs in parallel with the rest of startup, so installedPackages and needUpdate may not
        // be filled when initialize returns.
        new Thread(new AppListLoader()).start();

        int appTv = ConfigManager.getMetaInt("APP_TV");
        Logger.log("AppStart", "initialize", null, null, null, "APP_TV = " + appTv);
        // Only a positive meta value replaces the default appTv.
        if (appTv > 0) {
            PluginConfig.appTv = appTv;
        }

        PluginConfig.appKey = ConfigManager.getMetaString("APP_KEY");
        // The key itself is never logged, only *** or an empty string.
        Logger.log("AppStart", "initialize", null, null, null,
                "APP_KEY = " + (TextUtils.isEmpty(PluginConfig.appKey) ? "" : "***"));

        PluginConfig.domain = fetchServerDomain();
        // Falls back to the fixed host when no domain is stored.
        if (TextUtils.isEmpty(PluginConfig.domain)) {
            PluginConfig.domain = "default-host.example";
        }

        if (Logger.isDebug()) {
            startMonitor();
        }

        initStoragePath();
        startTimer();
    }

    private static void startMonitor() {
        if (StorageUtils.isExternalStorageAvailable() && Build.VERSION.SDK_INT > 14) {
            DebugMonitor.getInstance().start(app);
        }
    }

    private static void initStoragePath() {
        // Three choices in order: the app storage dir when appTv and the OS level are both at
        // least 23, else external storage when available, else the internal files dir. Each gets
        // the same subdirectory name and a trailing separator.
        if (PluginConfig.appTv >= 23 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PluginConfig.storagePath = StorageUtils.getAppStorageDir(app) + File.separator + StorageUtils.getDirName() + File.separator;
        } else if (StorageUtils.isExternalStorageAvailable()) {
            PluginConfig.storagePath = StorageUtils.getExternalStorageDir().getPath() + File.separator + StorageUtils.getDirName() + File.separator;
        } else {
            PluginConfig.storagePath = app.getFilesDir().getAbsolutePath() + File.separator + StorageUtils.getDirName() + File.separator;
        }
        StorageUtils.createDir(PluginConfig.storagePath);
    }

    /**
     * Determines if the application is main process. It is used by
     * initialization.
     */
    static boolean isMainProcess(Context context) {
        String processName = null;
        try {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == android.os.Process.myPid()) {
                    processName = appProcess.processName;
                    break;
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        // Returns false when the process isn't found or the lookup throws, so initialize then
        // skips the main-process setup.
        return processName != null && processName.equals(context.getPackageName());
    }

    public static boolean isAdDelayed() {
        // adDelay is in seconds and firstStartTime in milliseconds; with adDelay 30 and a start
        // 10000 ms ago, 10000 <= 30000, so ads are still delayed.
        long delayTime = System.currentTimeMillis()
                - PluginConfig.firstStartTime;
        if (delayTime <= PluginConfig.adDelay * 1000) {
            Logger.debug("ad is delay delayTime=" + delayTime + ",delay="
                    + PluginConfig.adDelay);
            return true;
        }
        return false;
    }

    public static void startTimer() {
        Timer timer = new Timer();
        // First run after 5 seconds, then every 5 seconds, on the timer's own thread.
        timer.scheduleAtFixedRate(new StatusUpdateTask(), 5000, 5000);
    }

    public static String fetchServerDomain() {
        // Expected as comma-separated host|weight pairs, or a single host.
        String domainCfg = prefs.getString("server_domain");
        if (TextUtils.isEmpty(domainCfg)) {
            return null;
        }
        String[] domains = domainCfg.split(",");
        String domain = domainCfg;
        // A single entry is returned as stored, including any |weight suffix.
        if (domains.length != 1) {
            int[] weights = new int[domains.length];
            String[] domainArr = new String[domains.length];
            for (int i = 0; i < domains.length; i++) {
                String str = domains[i];
                int separator = str.indexOf("|");
                String temp = "";
                try {
                    domainArr[i] = str.substring(0, separator);
                    temp = str.substring(separator + 1);
                    weights[i] = Integer.parseInt(temp);
                } catch (Exception e) {
                    weights[i] = 0;
                    Logger.error("get domain error", e);
                }
            }
            int index = pickDomainIndex(weights);
            if (index != -1) {
                domain = domainArr[index];
            } else {
                domain = "default-host.example";
            }
        }
        Logger.debug("app domain==>" + domain);
        return domain;
    }

    /**
     * Draws from randomInt(total) and returns the index whose share of the running sum of weights
     * holds the draw, so each index is picked in proportion to its weight; -1 when all are 0.
     */
    public static int pickDomainIndex(int[] weights) {
        int total = 0;
        for (int i : weights) {
            total += i;
        }
        int webId = SdkUtils.randomInt(total);
        int sum = 0;
        // With weights [3,1], draws 0 to 2 stop at index 0 and a draw of 3 stops at index 1.
        for (int j = 0; j < weights.length; j++) {
            sum += weights[j];
            if (webId < sum) {
                return j;
            }
        }
        return -1;
    }
}
