/*
 * Reads and writes whole text files and walks directory trees, calling a FileVisitor for plain
 * files. The three walkers recurse depth-first. When given a path that is not a folder, they visit
 * it directly, the filtered walker only if it matches. IOExceptions in reading and writing are
 * printed, not thrown, so callers learn of a failure only from the return value.
 */
package com.ixtafen.color.crystal.tinting.game.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class FileUtil2 {

    /**
     * The recursive walkers pass only non-folder paths in, never a folder.
     */
    public interface FileVisitor {
        void visit(File file);
    }

    /**
     * Returns false if the file exists and overwrite is false, if the old file can't be deleted,
     * or if creating or writing fails; a missing parent folder makes createNewFile throw, which
     * also ends in false.
     */
    public static boolean writeText(boolean overwrite, String path, String content) {
        FileWriter fileWriter = null;
        File file = new File(path);
        if (file.exists() && !overwrite) {
            return false;
        }
        // The old file is deleted first because createNewFile returns false when the file already
        // exists.
        if (file.exists() && !file.delete()) {
            return false;
        }
        try {
            if (!file.createNewFile()) {
                return false;
            }
            // FileWriter encodes with the platform default charset.
            fileWriter = new FileWriter(file);
            fileWriter.write(content);
            fileWriter.flush();
            // A failure while closing after a successful write still returns true.
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                    return true;
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                    return true;
                }
            }
            return true;
        } catch (IOException e) {
            // The writer is closed here too, so a failed write does not leave the file open.
            Logger.logDebug("IOException", e.getMessage());
            e.printStackTrace();
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            return false;
        } catch (Throwable th) {
            // Any other throwable closes the writer and is rethrown unchanged.
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            throw th;
        }
    }

    /**
     * Returns the whole file as text, or whatever was read before an IOException; a missing file
     * gives an empty string.
     */
    public static String readText(String path) {
        StringBuilder sb = new StringBuilder();
        BufferedInputStream bufferedInputStream = null;
        try {
            byte[] buffer = new byte[512];
            bufferedInputStream = new BufferedInputStream(new FileInputStream(new File(path)));
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                sb.append(new String(buffer, 0, read));
            }
            bufferedInputStream.close();
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                    return sb.toString();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                    return sb.toString();
                }
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            return sb.toString();
        } catch (Throwable th) {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            throw th;
        }
    }

    /**
     * Visits every plain file below path, recursing into each sub-folder; a path that is not a
     * folder, including one that does not exist, is passed to the visitor directly.
     */
    public static void forEachFile(String path, FileVisitor fileVisitor) {
        int i = 0;
        File file = new File(path);
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            int length = listFiles.length;
            while (i < length) {
                File child = listFiles[i];
                if (child.isDirectory()) {
                    forEachFile(child.getPath(), fileVisitor);
                } else {
                    fileVisitor.visit(child);
                }
                i++;
            }
            return;
        }
        fileVisitor.visit(file);
    }

    // Skips sub-folders whose name is one of the excluded names
    public static void forEachFileExcluding(String path, FileVisitor fileVisitor, String... excludedNames) {
        File file = new File(path);
        if (file.isDirectory()) {
            // Only folder names are compared, so plain files with an excluded name are still
            // visited.
            for (File child : file.listFiles()) {
                if (child.isDirectory()) {
                    boolean excluded = false;
                    int length = excludedNames.length;
                    int i = 0;
                    while (true) {
                        if (i < length) {
                            // Names must match exactly, case included, and are checked at every
                            // depth, so "cache" skips both a/cache and a/b/cache.
                            if (excludedNames[i].equals(child.getName())) {
                                excluded = true;
                                break;
                            }
                            i++;
                        } else {
                            break;
                        }
                    }
                    if (!excluded) {
                        forEachFileExcluding(child.getPath(), fileVisitor, excludedNames);
                    }
                } else {
                    fileVisitor.visit(child);
                }
            }
            return;
        }
        fileVisitor.visit(file);
    }

    /**
     * Recurses into all folders but visits only files whose path matches; since the whole path is
     * checked, naming a folder visits every file beneath it: "img" visits both img/a.png and
     * img/sub/b.png.
     */
    public static void forEachFileFiltered(String path, FileVisitor fileVisitor, String... names) {
        File file = new File(path);
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                if (child.isDirectory()) {
                    forEachFileFiltered(child.getPath(), fileVisitor, names);
                } else if (matchesAnyName(child, names)) {
                    fileVisitor.visit(child);
                }
            }
        } else if (matchesAnyName(file, names)) {
            fileVisitor.visit(file);
        }
    }

    // True if any segment of the file's path equals one of the names
    private static boolean matchesAnyName(File file, String... names) {
        // Splitting on the separator turns "a/b/c.png" into a, b and c.png, and names are compared
        // to whole segments, so "c" does not match c.png.
        List segments = Arrays.asList(file.getPath().split(File.separator));
        for (String name : names) {
            if (segments.contains(name)) {
                return true;
            }
        }
        return false;
    }
}
