// Replacement for the com.tjbaobao.framework library (served by no registry), written from this
// project's callers: only the members they call, with the behaviour they rely on.
package com.tjbaobao.framework.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP downloads of files to local paths. One shared instance with one listener: download runs in
 * the background and reports to the listener on the main thread; downloadExecute runs on the
 * calling thread. A file appears at its path only once it is complete. stop() ends the running
 * downloads, whose callbacks then never come; later downloads run as usual.
 */
public class FileDownloader {

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    private static final FileDownloader instance = new FileDownloader();

    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "FileDownloader");
            thread.setDaemon(true);
            return thread;
        }
    });
    /** url and path -> its running background download. */
    private final Map<String, Task> running = new ConcurrentHashMap<>();
    private volatile OnFileDownloadListener listener;

    public static FileDownloader getInstance() {
        return instance;
    }

    public void setOnFileDownloadListener(OnFileDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Downloads url to path in the background; the same download is not started twice while it
     * runs.
     */
    public void download(final String url, final String path) {
        final Task task = new Task(url, path);
        final String key = url + "\n" + path;
        if (running.putIfAbsent(key, task) != null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean ok = task.run();
                running.remove(key, task);
                if (task.cancelled) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        OnFileDownloadListener current = listener;
                        if (current == null || task.cancelled) {
                            return;
                        }
                        if (ok) {
                            current.onSuccess(url, path);
                        } else {
                            current.onFail(url);
                        }
                    }
                });
            }
        });
    }

    /**
     * Downloads url to path on this thread: the path on success, null on failure. The given
     * listener, when there is one, hears the result on this thread.
     */
    public String downloadExecute(String url, String path, OnFileDownloadListener listener) {
        boolean ok = new Task(url, path).run();
        if (listener != null) {
            if (ok) {
                listener.onSuccess(url, path);
            } else {
                listener.onFail(url);
            }
        }
        return ok ? path : null;
    }

    /** Ends every running background download. */
    public void stop() {
        for (Task task : running.values()) {
            task.cancel();
        }
        running.clear();
    }

    public interface OnFileDownloadListener {
        void onSuccess(String url, String path);

        void onFail(String url);
    }

    private static class Task {
        final String url;
        final String path;
        volatile boolean cancelled;
        volatile HttpURLConnection connection;

        Task(String url, String path) {
            this.url = url;
            this.path = path;
        }

        void cancel() {
            cancelled = true;
            HttpURLConnection current = connection;
            if (current != null) {
                current.disconnect();
            }
        }

        /** Fetches into a side file and renames it to path once complete. */
        boolean run() {
            if (url == null || path == null) {
                return false;
            }
            File target = new File(path);
            File part = new File(path + ".part");
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                connection = conn;
                if (cancelled) {
                    return false;
                }
                conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
                conn.setReadTimeout(READ_TIMEOUT_MS);
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    LogUtil.e("download " + url + ": HTTP " + code);
                    return false;
                }
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int length;
                    while ((length = in.read(buffer)) != -1) {
                        if (cancelled) {
                            return false;
                        }
                        out.write(buffer, 0, length);
                    }
                }
                if (cancelled) {
                    return false;
                }
                target.delete();
                return part.renameTo(target);
            } catch (IOException | RuntimeException e) {
                if (!cancelled) {
                    LogUtil.e("download " + url + ": " + e);
                }
                return false;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                part.delete();
            }
        }
    }
}
