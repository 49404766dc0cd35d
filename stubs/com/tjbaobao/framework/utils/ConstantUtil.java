// Replacement for the com.tjbaobao.framework library (served by no registry), written from this
// project's callers: only the members they call, with the behaviour they rely on.
package com.tjbaobao.framework.utils;

import android.content.Context;
import android.os.Environment;

import com.tjbaobao.framework.base.BaseApplication;

import java.io.File;

/**
 * The app's storage folders. Each getter makes its folder and returns its path ending in a
 * separator, so a file name can be appended at once.
 */
public class ConstantUtil {

    private static String folder(String path) {
        FileUtil.createFolder(path);
        return path;
    }

    /** The app's private files folder. */
    public static String getFilesPath() {
        return folder(BaseApplication.getContext().getFilesDir().getPath() + File.separator);
    }

    /** Downloaded configuration files. */
    public static String getConfigFilesPath() {
        return folder(getFilesPath() + "config" + File.separator);
    }

    /** Pictures the app makes (thumbnails). */
    public static String getImageFilesPath() {
        return folder(getFilesPath() + "image" + File.separator);
    }

    /** Videos the app saves for the user: its external movies folder, else its files folder. */
    public static String getVideoAppPath() {
        Context context = BaseApplication.getContext();
        File movies = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (movies == null) {
            return folder(getFilesPath() + "video" + File.separator);
        }
        return folder(movies.getPath() + File.separator);
    }
}
