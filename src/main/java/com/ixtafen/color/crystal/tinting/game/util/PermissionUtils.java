/*
 * Requests Android runtime permissions only for those not yet granted. requestPermissions filters
 * the given list through hasPermission and, on Android M and above, asks the Activity for the
 * rest. It returns true only when a request was started, and the outcome is delivered later under
 * requestCode.
 */
package com.ixtafen.color.crystal.tinting.game.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * 申请权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean requestPermissions(Context context, int requestCode, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] deniedPermissions = getDeniedPermissions(context, permissions);
            if (deniedPermissions.length > 0) {
                // The context is cast to Activity, so callers must pass one whenever a permission
                // is missing.
                ActivityCompat.requestPermissions((Activity) context, deniedPermissions, requestCode);
                return true;
            }
        }

        return false;
    }

    @TargetApi(23)
    private static String[] getDeniedPermissions(Context context, String... permissions) {
        List<String> deniedList = new ArrayList<>();
        for (String p : permissions) {
            if (!hasPermission(context, p)) {
                deniedList.add(p);
            }
        }
        // Denied permissions keep their given order, and an empty input yields an empty array.
        return deniedList.toArray(new String[deniedList.size()]);
    }

    /**
     * 是否有该权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
