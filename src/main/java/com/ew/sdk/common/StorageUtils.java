package com.ew.sdk.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the SDK keeps its files: a folder named getDirName() on app or external storage.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The app's own external files folder, or its internal files folder when there is none. */
    public static String getAppStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    public static String getDirName() {
        return "ewsdk";
    }

    @SuppressWarnings("deprecation")
    public static File getExternalStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
