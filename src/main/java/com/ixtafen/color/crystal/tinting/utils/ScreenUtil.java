/*
 * Derives panel and item sizes in pixels from the device screen width, which is read once when the
 * class loads.
 */
package com.ixtafen.color.crystal.tinting.utils;

import com.tjbaobao.framework.utils.DeviceUtil;

public class ScreenUtil {
    private static float cachedPanelWidth;
    private static final float screenWidth = DeviceUtil.getScreenWidth();

    public static int getPanelWidth() {
        if (cachedPanelWidth == 0) {
            cachedPanelWidth = 0.9111111f * screenWidth;
        }
        return (int)cachedPanelWidth;
    }

    public static int getHalfPanelWidth(){
        // For example, a panel width of 984 gives 480, since 984 times 0.48828125 is 480.47.
        return (int)(getPanelWidth() * .48828125f);
    }


    public static float getScaledSize() {
        // Gives 72 at a screen width of 1080 and 48 at a width of 720.
        return 72f * screenWidth / 1080;
    }

    public static int getHalfSize(int size){
        return (int)(size * .48828125f);
    }

}
