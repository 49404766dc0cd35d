/*
 * Fetches bitmaps by URL through an on-disk cache directory under the app cache dir. getBitmap
 * decodes the cached file for a URL and downloads only on a miss or an undecodable file. download
 * writes the decoded image back into that same file. Creating the cache sweeps an existing
 * directory with CacheCleaner.
 */
package com.ixtafen.hecate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class ImageCache {

  private File cacheDir;

  public ImageCache(Context context) {
    cacheDir = new File(context.getCacheDir(), "_HECATE_CACHE_");
    // A missing path gets a new directory; an existing directory is swept of stale entries
    // instead.
    if (!cacheDir.exists() || cacheDir.isFile()) {
      cacheDir.mkdirs();
    } else {
      Thread thread = new Thread(new Runnable() {
        @Override public void run() {
          new CacheCleaner().clean(cacheDir);
        }
      });
      thread.run();
    }
  }

  public Bitmap getBitmap(String url) throws IOException {
    File cacheFile = cacheFile(url);
    // Files of 32 bytes or fewer, such as the empty file left by a failed decode, are treated as
    // absent and fetched again.
    if (cacheFile.exists() && cacheFile.length() > 32) {
      Bitmap bm = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
      if (bm != null) return bm;
      // An undecodable cached file is deleted so the fresh download replaces it.
      cacheFile.delete();
    }
    return download(url, cacheFile);
  }

  private Bitmap download(String url, File tempFile) throws IOException {
    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    conn.setConnectTimeout(10000);
    conn.setRequestMethod("GET");
    int code = conn.getResponseCode();
    // Any status but 200 returns null and leaves the cache file untouched.
    if (code == HttpURLConnection.HTTP_OK) {
      InputStream is = null;
      FileOutputStream fos = null;
      try {
        is = conn.getInputStream();
        fos = new FileOutputStream(tempFile);
        Bitmap bm = BitmapFactory.decodeStream(is);
        // The body is decoded rather than copied, so the file holds a PNG re-encoding; a null
        // decode leaves it empty.
        if (bm != null) bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
        return bm;
      } finally {
        Utils.closeQuietly(is, fos);
      }
    } else {
      return null;
    }
  }

  private File cacheFile(String url) {
    return new File(cacheDir, Utils.fileName(url));
  }

  private static class CacheCleaner {
    private long createdAt = System.currentTimeMillis();

    private void clean(final File dir) {
      try {
        if (dir.isDirectory()) {
          File[] children = dir.listFiles();
          for (File child : children) {
            cleanFile(child);
          }
        }
      } catch (Exception ignored) {

      }
    }

    private void cleanFile(File f) {
      if (f.isFile()) {
        // Files modified more than 18 days (1,555,200,000 ms) before the cleaner was created are
        // deleted; subdirectories are removed whatever their age.
        if (f.lastModified() + 18 * 24 * 3600 * 1000L < createdAt) {
          f.delete();
        }
      } else {
        deleteRecursively(f);
      }
    }

    private void deleteRecursively(File dir) {
      if (dir.isDirectory()) {
        File[] children = dir.listFiles();
        for (File child : children) {
          deleteRecursively(child);
        }
      }
      dir.delete();
    }
  }

}
