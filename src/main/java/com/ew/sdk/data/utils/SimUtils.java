/*
 * Reads the operator name, the country code and the numeric operator for one SIM slot. The plain
 * forms map the slot to its active subscription and query a TelephonyManager bound to that
 * subscription. They return "" below API 24, for a slot with no active subscription, or when a
 * system service is missing. The Fallback forms call per-phone TelephonyManager methods by
 * reflection, using the slot as the phone index. They return "" for a null result and throw when
 * the method is absent or the call fails.
 */
package com.ew.sdk.data.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * SIM facts of one slot of a dual-SIM phone: first through the slot's subscription, the
 * Fallback forms through the system's per-phone methods. "" or an exception when not given.
 */
public final class SimUtils {

    private SimUtils() {
    }

    public static String getSimOperatorName(Context context, int slot) {
        TelephonyManager tm = forSlot(context, slot);
        return tm == null ? "" : tm.getSimOperatorName();
    }

    public static String getSimCountryIso(Context context, int slot) {
        TelephonyManager tm = forSlot(context, slot);
        return tm == null ? "" : tm.getSimCountryIso();
    }

    public static String getSimOperator(Context context, int slot) {
        TelephonyManager tm = forSlot(context, slot);
        return tm == null ? "" : tm.getSimOperator();
    }

    public static String getSimOperatorNameFallback(Context context, int slot) throws Exception {
        return perPhone(context, "getSimOperatorNameForPhone", slot);
    }

    public static String getSimCountryIsoFallback(Context context, int slot) throws Exception {
        return perPhone(context, "getSimCountryIsoForPhone", slot);
    }

    public static String getSimOperatorFallback(Context context, int slot) throws Exception {
        return perPhone(context, "getSimOperatorNumericForPhone", slot);
    }

    @SuppressWarnings("MissingPermission")
    private static TelephonyManager forSlot(Context context, int slot) {
        // createForSubscriptionId exists only from API 24, so older releases get no per-slot
        // manager.
        if (Build.VERSION.SDK_INT < 24) {
            return null;
        }
        SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        // Slot indexes start at 0; without READ_PHONE_STATE this platform call throws a
        // SecurityException, which reaches the caller.
        SubscriptionInfo info = sm == null ? null : sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The returned manager answers for that subscription only, not for the default SIM.
        return info == null || tm == null ? null : tm.createForSubscriptionId(info.getSubscriptionId());
    }

    private static String perPhone(Context context, String method, int slot) throws Exception {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The method is looked up on the class with one int parameter; a missing method throws
        // NoSuchMethodException, and a null manager makes invoke throw.
        Object value = TelephonyManager.class.getMethod(method, int.class).invoke(tm, slot);
        // Non-string results become their text; null becomes "".
        return value == null ? "" : String.valueOf(value);
    }
}
