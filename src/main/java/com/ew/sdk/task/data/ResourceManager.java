/*
 * Singleton that loads resources through one lazily created NetLoader held in a static field and
 * shared by loadResource and getLoader; refreshResources only asks TaskTemplateManager to load its
 * template.
 */
package com.ew.sdk.task.data;

import android.text.TextUtils;

import com.ew.sdk.common.NetLoader;

public class ResourceManager {
    private static final ResourceManager instance = new ResourceManager();
    private static NetLoader loader;

    private ResourceManager() {

    }

    public static ResourceManager getInstance() {
        return instance;
    }

    /**
     * Null or empty input does nothing. The check uses contains, so a string with a scheme
     * anywhere in it is loaded unchanged.
     */
    public void loadResource(String rawCallback) {
        if (!TextUtils.isEmpty(rawCallback)) {
            String callback = rawCallback;
            // relative paths are resolved against the resource host
            if (!rawCallback.contains("http://")
                    && !rawCallback.contains("https://")) {
                callback = "http://cdn.example/res/1/" + callback;
            }
            if (loader == null) {
                loader = new NetLoader();
            }
            loader.load(callback);
        }
    }

    public void refreshResources() {
        TaskTemplateManager.getInstance().loadTemplate();
    }

    public NetLoader getLoader() {
        if (loader == null) {
            loader = new NetLoader();
        }
        return loader;
    }
}
