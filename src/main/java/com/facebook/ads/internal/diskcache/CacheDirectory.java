/*
 * Bundles a cache directory with the mapper and entry store used for it; getFile turns a cache key
 * into a file inside that directory.
 */
package com.facebook.ads.internal.diskcache;

import com.facebook.ads.internal.diskcache.storage.CacheEntryStore;
import com.facebook.ads.internal.diskcache.storage.CacheKeyMapper;

import java.io.File;

class CacheDirectory {

    public final File directory;
    public final CacheKeyMapper keyMapper;
    public final CacheEntryStore entryStore;

    CacheDirectory(File directory, CacheKeyMapper keyMapper, CacheEntryStore entryStore) {
        this.directory = directory;
        this.keyMapper = keyMapper;
        this.entryStore = entryStore;
    }

    /**
     * The file name always comes from keyMapper, never from the raw key.
     */
    File getFile(String key) {
        return new File(directory, keyMapper.toKey(key));
    }
}
