/*
 * Builds the paths of two share folders under the app's internal files directory. The static block
 * creates both folders the first time the class is used, so any later caller can write into them.
 */
package com.ixtafen.color.crystal.tinting.game.config;

import com.tjbaobao.framework.base.BaseApplication;
import com.tjbaobao.framework.utils.FileUtil;

import java.io.File;

public class ShareFolders {
    static {
        FileUtil.createFolder(getShareImagePath());
        FileUtil.createFolder(getShareVideoPath());
    }

    public static String getShareImagePath()
    {
        // The path ends with a separator, so a file name can be appended directly.
        return BaseApplication.getContext().getFilesDir().getPath() + File.separator + "share_image" + File.separator;
    }

    public static String getShareVideoPath()
    {
        return BaseApplication.getContext().getFilesDir().getPath() + File.separator + "share_video" + File.separator;
    }
}
