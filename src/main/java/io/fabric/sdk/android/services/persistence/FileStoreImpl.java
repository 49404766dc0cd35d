package io.fabric.sdk.android.services.persistence;

import io.fabric.sdk.android.Kit;

import java.io.File;

/**
 * A kit's files directory, under the kit's own path.
 */
public class FileStoreImpl implements FileStore {
    private final Kit kit;

    public FileStoreImpl(Kit kit) {
        this.kit = kit;
    }

    @Override
    public File getFilesDir() {
        return this.kit.getContext().getFilesDir();
    }
}
