package com.ixtafen.color.crystal.tinting.game.util;

import android.os.Environment;

import java.io.File;

public class StorageUtil {
    // Creates the folder on external storage, replacing a plain file of the same name
    public static String ensureExternalDir(String dirName) {
        File file = new File(Environment.getExternalStorageDirectory().getPath(), dirName);
        // An existing plain file is deleted and replaced by the folder. If the delete fails, no
        // folder is made and the path is still returned.
        if (!file.exists() || (file.exists() && !file.isDirectory() && file.delete())) {
            file.mkdirs();
        }
        return file.getPath();
    }
}
