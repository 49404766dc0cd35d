// Replacement for the com.tjbaobao.framework library (served by no registry), written from this
// project's callers: only the members they call, with the behaviour they rely on.
package com.tjbaobao.framework.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers; each takes a null path or stream without throwing.
 */
public class FileUtil {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Makes the folder and its parents; true when it exists afterwards. */
    public static boolean createFolder(String path) {
        if (path == null) {
            return false;
        }
        File folder = new File(path);
        return folder.isDirectory() || folder.mkdirs();
    }

    /** Deletes the file when there is one; true when something was deleted. */
    public static boolean delFileIfExists(String path) {
        return exists(path) && new File(path).delete();
    }

    /**
     * Writes the stream to path (its folder is made) and closes the stream; false when there is no
     * stream or the copy fails.
     */
    public static boolean copyFile(InputStream inputStream, String path) {
        if (inputStream == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = inputStream; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return true;
        } catch (IOException e) {
            LogUtil.e("copyFile " + path + ": " + e.getMessage());
            file.delete();
            return false;
        }
    }

    /**
     * Reads whole texts as UTF-8.
     */
    public static class Reader {

        /** The file's text, or null when it cannot be read. */
        public static String readTextByPath(String path) {
            if (!exists(path)) {
                return null;
            }
            try {
                return readTextByInputSteam(new FileInputStream(path));
            } catch (IOException e) {
                return null;
            }
        }

        /** The stream's text (the stream is closed), or null when there is none. */
        public static String readTextByInputSteam(InputStream inputStream) {
            if (inputStream == null) {
                return null;
            }
            try (InputStream in = inputStream) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                return out.toString("UTF-8");
            } catch (IOException e) {
                return null;
            }
        }
    }
}
