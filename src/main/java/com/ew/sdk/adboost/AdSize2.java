/*
 * Describes an ad slot size in dp and turns it into pixels for a Context; BannerListener builds a
 * loaded banner's layout params from getWidth and getHeight. A width of -1 means full width, and a
 * height of -2 means a height picked from the screen's shorter side.
 */
package com.ew.sdk.adboost;

import android.content.Context;
import android.util.DisplayMetrics;

import com.ew.sdk.common.DeviceInfo;

/***
 * 广告尺寸
 *
 */
public final class AdSize2 {
    /***
     * 320x50 适用于banner
     */
    public static final AdSize2 BANNER = new AdSize2(320, 50);
    /***
     * 全屏幅宽-1x-2：宽度自适应屏幕，高度按屏幕宽度自适应。
     */
    public static final AdSize2 FULL_WIDTH = new AdSize2(-1, -2);
    /***
     * 320x250
     */
    public static final AdSize2 MEDIUM_RECTANGLE = new AdSize2(320, 250);
    private final int height;
    private final int width;

    /***
     * 定制banner尺寸
     */
    public AdSize2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /***
     * 根据屏幕较短边的dp宽度计算自适应高度
     */
    private static int getAdaptiveHeight(Context context) {
        // Uses the shorter screen side, so the result is the same in portrait and landscape.
        // Example: 1080x1920 px at density 3.0 gives 360 dp, which falls in the 50 dp band, so 150
        // px is returned.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels > metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels;
        int densityWidth = (int) (widthPixels / metrics.density);

        // Screens narrower than 320 dp keep this 50 dp default.
        int densityHeight = 50;
        if (densityWidth >= 320 && densityWidth < 468) {
            densityHeight = 50;
        } else if (densityWidth >= 468 && densityWidth < 728) {
            densityHeight = 60;
        } else if (densityWidth >= 728) {
            densityHeight = 90;
        }
        return (int) (densityHeight * metrics.density);
    }

    /***
     * 获取实际显示高度
     */
    public int getHeight(Context context) {
        if (height != -2) {
            // The result is truncated: 50 dp at density 2.75 gives 137 px.
            return (int) (height * DeviceInfo.getDensity(context));
        }

        return AdSize2.getAdaptiveHeight(context);
    }

    /***
     * 获取实际宽度
     */
    public int getWidth(Context context) {
        if (width != -1) {
            return (int) (width * DeviceInfo.getDensity(context));
        }

        // -1 is passed on unchanged; as a LayoutParams width it means MATCH_PARENT.
        return -1;
    }

}
