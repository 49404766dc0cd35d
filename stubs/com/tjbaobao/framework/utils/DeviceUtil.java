// Replacement for the com.tjbaobao.framework library (served by no registry), written from this
// project's callers: only the members they call, with the behaviour they rely on.
package com.tjbaobao.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tjbaobao.framework.base.BaseApplication;

/**
 * Screen size, app version and device facts.
 */
public class DeviceUtil {

    private static Context context() {
        return BaseApplication.getContext();
    }

    public static int getScreenWidth() {
        return context().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return context().getResources().getDisplayMetrics().heightPixels;
    }

    /** The app's versionName, or null when it cannot be read. */
    public static String getAppVersion() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getPackageName() {
        return context().getPackageName();
    }
}
