package com.ew.sdk.common;

import com.ew.sdk.common.net.HttpCallback;
import com.ew.sdk.common.net.HttpHelper;
import com.ew.sdk.common.net.HttpRequest;
import com.ew.sdk.common.net.HttpResponse;
import com.ew.sdk.plugin.PluginConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads remote files (icons, task images) into the SDK folder's "res" cache, once each.
 */
public class NetLoader {
    private static final NetLoader INSTANCE = new NetLoader();
    private static final Set<String> PENDING = Collections.synchronizedSet(new HashSet<String>());

    public static NetLoader getInstance() {
        return INSTANCE;
    }

    /** The cache file of a URL: its hash under storagePath/res/. */
    public static File cacheFile(String url) {
        String base = PluginConfig.storagePath != null ? PluginConfig.storagePath : "";
        return new File(base + "res", Integer.toHexString(url.hashCode()));
    }

    public boolean isLoaded(String url) {
        return url != null && cacheFile(url).isFile();
    }

    /** Starts a download unless the file is cached or already on its way. */
    public void load(final String url) {
        if (url == null || isLoaded(url) || !PENDING.add(url)) {
            return;
        }
        HttpHelper.get(url, new HttpCallback() {
            @Override
            public void onFailure(HttpRequest request, IOException e) {
                PENDING.remove(url);
                Logger.debug("load " + url + " failed: " + e);
            }

            @Override
            public void onResponse(HttpResponse response) {
                try {
                    File file = cacheFile(url);
                    StorageUtils.createDir(file.getParent());
                    File tmp = new File(file.getPath() + ".tmp");
                    FileOutputStream out = new FileOutputStream(tmp);
                    out.write(response.body);
                    out.close();
                    if (!tmp.renameTo(file)) {
                        Logger.warn("cannot store " + url);
                    }
                } catch (IOException e) {
                    Logger.error("store " + url + " error", e);
                } finally {
                    PENDING.remove(url);
                }
            }
        });
    }
}
