/*
 * Resolves the folder again on every call and returns its path as a string, creating the folder
 * first.
 */
package com.ixtafen.color.crystal.tinting.utils;

import android.content.Context;
import android.os.Environment;

import com.tjbaobao.framework.base.BaseApplication;
import com.tjbaobao.framework.utils.ConstantUtil;

import java.io.File;

/**
 * Folder for the pictures the user saves from the share screen (ShareActivity): the app's external
 * pictures folder, or its files folder when there is no external storage. The path ends with a
 * separator, like the other ConstantUtil folders, and the folder exists on return.
 */
public class ImagePathUtil extends ConstantUtil {

    public static String getImageAppPath() {
        Context context = BaseApplication.getContext();
        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is unavailable, which selects the
        // folder under getFilesPath().
        File folder = pictures != null ? pictures : new File(getFilesPath(), "picture");
        // The result of mkdirs is ignored; it is also false when the folder already exists, which
        // is the usual case.
        folder.mkdirs();
        return folder.getPath() + File.separator;
    }
}
