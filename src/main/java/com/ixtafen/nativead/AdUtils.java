/*
 * Static helpers for ad code: checking network connectivity and whether a package is installed,
 * building a store-page intent that carries a referrer, copying and closing streams, and linear
 * interpolation to an int. The methods share no state and can be called in any order; only those
 * that query the system need a Context.
 */
package com.ixtafen.nativead;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

class AdUtils {
    /**
     * Returns false when the connectivity service is unavailable or no network is active, so
     * callers get a plain answer instead of a null.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        return activeNetwork != null && activeNetwork.isConnected();
    }

    // Builds a store page intent, pinned to the system store app when one handles market links
    public static Intent buildStoreIntent(Context context, String pkg, String referrer) {
        // A null or empty referrer falls back to this app's package name, and only the text after
        // the last slash is kept; for example "a/b/c" gives "c".
        String string = TextUtils.isEmpty(referrer) ? context.getPackageName() : referrer;
        String[] strings = string.split("/");
        // The suffix is URL-encoded: %3D and %26 decode to = and &, so the referrer reads
        // utm_source=<this package>&utm_content=<last segment>.
        referrer = "&referrer=utm_source%3D" + context.getPackageName() + "%26utm_content%3D" + strings[strings.length - 1];
        boolean hasGooglePlay = false;
        Intent goPlay = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        // goPlay is used to find which installed app handles market links for this package.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(goPlay, 0);
        String play = "com.android.vending";
        if (list != null) {
            for (ResolveInfo info : list) {
                // Only a handler whose package starts with com.android is accepted, and the first
                // such match is taken.
                if (info.activityInfo == null || info.activityInfo.packageName == null || !info.activityInfo.packageName.startsWith("com.android"))
                    continue;
                play = info.activityInfo.packageName;
                hasGooglePlay = true;
                goPlay.setPackage(info.activityInfo.packageName);
                break;
            }
        }

        // The returned intent is always the https store page, not the market link.
        Intent gotoPlay = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg + referrer));
        // When a matching store app was found, the intent is pinned to it; if that app cannot open
        // the https link, the intent is rebuilt without a package so any handler can open it.
        if (hasGooglePlay) {
            gotoPlay.setPackage(play);
            List<ResolveInfo> infoList = context.getPackageManager().queryIntentActivities(gotoPlay, 0);
            if (infoList == null || infoList.size() <= 0) {
                gotoPlay = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg + referrer));
            }
        }
        return gotoPlay;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * case returns false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A null argument is ignored and a failing close only prints its stack trace, so this can run
     * in finally blocks without throwing.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads until end of stream, writing only the bytes each read filled, and returns the total
     * copied; neither stream is closed here.
     */
    public static long copyStream(InputStream inputStream, OutputStream outputStream, byte buf[]) throws IOException {
        long totalSize = 0;
        int bytesRead;
        while (-1 != (bytesRead = inputStream.read(buf))) {
            outputStream.write(buf, 0, bytesRead);
            totalSize += bytesRead;
        }

        return totalSize;
    }

    /**
     * Maps x linearly from x0..x1 onto y0..y1 and truncates toward zero; for example x=2.5 in
     * 0..10 onto 0..3 gives 0.75, which becomes 0.
     */
    public static int interpolate(double x, double x0, double x1, double y0, double y1) {
        return (int)(y0 + (x - x0) / (x1 - x0) * (y1 - y0));
    }
}
