/*
 * Writes a Bitmap to a path in a given compression format and quality, replacing any existing
 * file, and keeps a static table from dotted file extensions to the categories video, image, music
 * or apk.
 */
package com.ixtafen.color.crystal.tinting.game.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BitmapSaver {
    /**
     * Keys are lowercase with a leading dot, such as .mp4; filled once when the class loads.
     */
    private static Map<String, String> extensionTypes;

    static {
        extensionTypes = new HashMap<>();
        extensionTypes.put(".mp4", "video");
        extensionTypes.put(".3gp", "video");
        extensionTypes.put(".mov", "video");
        extensionTypes.put(".wmv", "video");
        extensionTypes.put(".asf", "video");
        extensionTypes.put(".asx", "video");
        extensionTypes.put(".rm", "video");
        extensionTypes.put(".rmvb", "video");
        extensionTypes.put(".mpg", "video");
        extensionTypes.put(".mpeg", "video");
        extensionTypes.put(".mpe", "video");
        extensionTypes.put(".avi", "video");
        extensionTypes.put(".dat", "video");
        extensionTypes.put(".mkv", "video");
        extensionTypes.put(".flv", "video");
        extensionTypes.put(".vob", "video");
        extensionTypes.put(".m4v", "video");

        extensionTypes.put(".jpeg", "image");
        extensionTypes.put(".jpg", "image");
        extensionTypes.put(".png", "image");
        extensionTypes.put(".bmp", "image");
        extensionTypes.put(".gif", "image");
        extensionTypes.put(".webp", "image");

        extensionTypes.put(".mp3", "music");

        extensionTypes.put(".apk", "apk");
    }


    /**
     * Returns null for a null bitmap or when the file lock cannot be taken; otherwise returns the
     * File even when deleting, creating or writing failed, so a non-null result alone does not
     * prove the bitmap was saved.
     */
    public static File saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String path) {
        File file = null;
        if (bitmap != null) {
            file = new File(path);
            if (file.exists()) {
                // If the old file cannot be removed, it is returned untouched rather than
                // overwritten.
                if (!file.delete()) {
                    return file;
                }
            }
            try {
                if (!file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return file;
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(path);
                // tryLock takes an exclusive lock without blocking; closing the stream in finally
                // releases it.
                if (out.getChannel().tryLock() != null) {
                    bitmap.compress(format, quality, out);
                    out.flush();
                } else {
                    // the file is locked by someone else; nothing was written
                    return null;
                }
            } catch (FileNotFoundException e) {
                // Write errors are only printed; execution falls through to return the file.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return file;
    }
}
