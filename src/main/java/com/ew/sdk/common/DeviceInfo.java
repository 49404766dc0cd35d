package com.ew.sdk.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Device and app facts for requests and layouts; init keeps the application context.
 */
public final class DeviceInfo {
    private static Context appContext;

    private DeviceInfo() {
    }

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The app's channel from meta-data UMENG_CHANNEL, "default" when none. */
    public static String getChannel(Context context) {
        String channel = ConfigManager.getMetaString("UMENG_CHANNEL");
        return TextUtils.isEmpty(channel) ? "default" : channel;
    }

    /** The device's region code, e.g. "US"; "" when the locale has none. */
    public static String getDefaultGameCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** ANDROID_ID, or the install's client id when the device gives none. */
    public static String getDeviceId() {
        String id = null;
        if (appContext != null) {
            id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return TextUtils.isEmpty(id) ? SdkUtils.getClientId() : id;
    }

    public static String getNetworkType(Context context) {
        switch (ConfigManager.getNetworkTypeCode(context)) {
            case 0:
                return "none";
            case 1:
                return "wifi";
            case 2:
                return "mobile";
            default:
                return "other";
        }
    }

    /** The IMEI when READ_PHONE_STATE is granted and the system gives it, else "". */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
