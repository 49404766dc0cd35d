/*
 * Gives callers the directory in which a kit keeps its files.
 */
package io.fabric.sdk.android.services.persistence;

import java.io.File;

/**
 * The directory a kit keeps its files in.
 */
public interface FileStore {
    File getFilesDir();
}
