/*
 * Caches the display's density and pixel size in static fields and picks the banner size from
 * them. Until init runs, the getters report 0 pixels, density stays 1 and adSize stays the phone
 * banner. A second init call overwrites everything with the new activity's metrics.
 */
package com.ew.sdk.ads.common;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen the ads are laid out on, read from the activity at AdsAgent.onCreate.
 */
public final class AdSize {

    /** Banner sizes: the phone 320x50 banner, the tablet 728x90 one. */
    public enum Size {
        ADSIZE_UNIT_320, ADSIZE_UNIT_728
    }

    public static float density = 1f;
    public static Size adSize = Size.ADSIZE_UNIT_320;
    private static int widthPixels;
    private static int heightPixels;

    private AdSize() {
    }

    /**
     * Example: a 1080x1920 phone at density 3 is 360 dp on its short side and keeps the 320
     * banner. A 1600x2560 tablet at density 2 is 800 dp and takes the 728 one.
     */
    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        density = metrics.density;
        widthPixels = metrics.widthPixels;
        heightPixels = metrics.heightPixels;
        // A screen at least 728 dp across on its short side takes the tablet banner.
        adSize = Math.min(widthPixels, heightPixels) / density >= 728 ? Size.ADSIZE_UNIT_728 : Size.ADSIZE_UNIT_320;
    }

    public static int getWidthPixels() {
        return widthPixels;
    }

    public static int getHeightPixels() {
        return heightPixels;
    }
}
