/*
 * Stateless static helpers; the class cannot be instantiated.
 */
package com.ixtafen.hecate;

import android.content.Context;
import android.content.res.Configuration;
import android.text.format.DateUtils;

import java.io.Closeable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.TimeZone;

/**
 * Small helpers for the sale offer: quiet closing, cache file names, the day number that sale
 * campaigns use, and the screen size.
 */
final class Utils {

    private Utils() {
    }

    static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            try {
                // Null entries are skipped, and a failure closing one entry does not stop the rest
                // from being closed.
                if (closeable != null) closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A file-safe name for a URL: the hex MD5 of the URL, or its hash code where MD5 is missing.
     */
    static String fileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // Signum 1 makes the digest read as a positive number, and %032x pads the result to 32
            // hex digits, so leading zero bytes still appear.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }

    /**
     * Today as a count of days since 1970-01-01 in the device's time zone, the unit of a sale
     * campaign's start and end.
     */
    static int today() {
        long now = System.currentTimeMillis();
        // Adding the zone offset before dividing makes the day change at local midnight; at UTC+8,
        // 20:00 UTC already counts as the next day.
        return (int) ((now + TimeZone.getDefault().getOffset(now)) / DateUtils.DAY_IN_MILLIS);
    }

    static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The size buckets are ordered, so both large and xlarge screens count as tablets.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
