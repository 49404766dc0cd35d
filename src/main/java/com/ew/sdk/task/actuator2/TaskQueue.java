/*
 * Covers a template archive on disk in three steps: storeResponse writes the downloaded bytes as
 * NAME.zip, saveFile unpacks that file into NAME beside it, and deleteTemplate removes the
 * archive. resolveDirName supplies NAME from the template url. deleteTemplate looks only under
 * TaskConfig.templatePath, so it finds the archive only when that path was storeResponse's
 * savePath.
 */
package com.ew.sdk.task.actuator2;

import android.net.Uri;
import android.text.TextUtils;

import com.ew.sdk.common.net.HttpResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The task page template on disk: the downloaded zip archive (NAME.zip) is unpacked into the
 * folder NAME beside it, NAME being the archive's file name in the template url.
 */
public class TaskQueue {
    private static final TaskQueue INSTANCE = new TaskQueue();

    private TaskQueue() {
    }

    public static TaskQueue getInstance() {
        return INSTANCE;
    }

    /** "http://host/t/offer_v2.zip" and "/t/offer_v2.zip" give "offer_v2"; null for no path. */
    public String resolveDirName(String templatePath) {
        if (TextUtils.isEmpty(templatePath)) {
            return null;
        }
        String name = Uri.parse(templatePath).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // lastIndexOf keeps inner dots, so "a.b.zip" gives "a.b". The dot > 0 test keeps a name
        // that only starts with a dot, such as ".zip", whole.
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Deletes the downloaded archive of a template once it is unpacked. */
    public void deleteTemplate(String dirName) {
        File zip = new File(com.ew.sdk.task.util.TaskConfig.templatePath, dirName + ".zip");
        // When delete fails, the file is queued for removal when the VM exits instead.
        if (zip.exists() && !zip.delete()) {
            zip.deleteOnExit();
        }
    }

    /** Writes the archive to savePath/dirName.zip. */
    public File storeResponse(HttpResponse response, String dirName, String savePath) throws IOException {
        File dir = new File(savePath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File zip = new File(dir, dirName + ".zip");
        // FileOutputStream replaces any earlier archive of the same name, and the finally block
        // closes it even when write throws.
        OutputStream out = new FileOutputStream(zip);
        try {
            out.write(response.body);
        } finally {
            out.close();
        }
        return zip;
    }

    /** Unpacks NAME.zip into the folder NAME beside it. */
    public void saveFile(File zip) {
        String name = zip.getName();
        File dir = new File(zip.getParentFile(), name.endsWith(".zip") ? name.substring(0, name.length() - 4) : name);
        try {
            ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
            try {
                ZipEntry entry;
                while ((entry = in.getNextEntry()) != null) {
                    // Any name containing ".." is skipped, which also drops names like "a..b.png",
                    // so no entry name can step above dir.
                    if (entry.getName().contains("..")) {
                        continue;
                    }
                    File file = new File(dir, entry.getName());
                    if (entry.isDirectory()) {
                        file.mkdirs();
                    } else {
                        // Archives may list files without their folder entries, so each file's
                        // parent is created first.
                        file.getParentFile().mkdirs();
                        copy(in, file);
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A failure stops unpacking and leaves the files written so far in place; callers get
            // no error.
            e.printStackTrace();
        }
    }

    /**
     * Reads only up to the end of the current zip entry. It closes out but not in, since the
     * caller still reads the following entries.
     */
    private static void copy(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
        }
    }
}
