package com.ew.sdk.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.ew.sdk.plugin.AppStarter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Manifest meta-data of the app, installed packages, network state and class probes.
 */
public final class ConfigManager {

    private ConfigManager() {
    }

    /** The application's meta-data bundle, or null before the SDK has its application. */
    private static Bundle metaData() {
        Context app = AppStarter.app;
        if (app == null) {
            return null;
        }
        try {
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            Logger.error("read meta-data error", e);
            return null;
        }
    }

    public static Object getMetaData(String key) {
        Bundle meta = metaData();
        return meta == null ? null : meta.get(key);
    }

    public static boolean getMetaBoolean(String key) {
        Object value = getMetaData(key);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    public static int getMetaInt(String key) {
        Object value = getMetaData(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getMetaString(String key) {
        Object value = getMetaData(key);
        return value == null ? null : String.valueOf(value);
    }

    public static String getString(String key) {
        return getMetaString(key);
    }

    public static boolean getBoolean(String key) {
        return getMetaBoolean(key);
    }

    public static Collection<String> getInstalledPackages(Context context) {
        List<String> names = new ArrayList<String>();
        try {
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                names.add(info.packageName);
            }
        } catch (Exception e) {
            Logger.error("get installed packages error", e);
        }
        return names;
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        try {
            NetworkInfo info = activeNetwork(AppStarter.app);
            return info != null && info.isConnected();
        } catch (Exception e) {
            Logger.error("network state error", e);
            return false;
        }
    }

    /** 0 no network, 1 wifi, 2 mobile, 3 any other kind. */
    public static int getNetworkTypeCode(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            default:
                return 3;
        }
    }

    /** Prefs "app_push_enable": 0 unset, 1 on, 2 off (as SelfAgent reads it). */
    public static boolean isPushEnabled() {
        return AppStarter.prefs == null || AppStarter.prefs.getInt("app_push_enable") != 2;
    }

    public static boolean classExists(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
