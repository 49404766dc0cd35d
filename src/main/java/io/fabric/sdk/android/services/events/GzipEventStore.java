/*
 * Writes rolled event files through a GZIP stream, keeping all other storage behaviour.
 */
package io.fabric.sdk.android.services.events;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class GzipEventStore extends FileEventStore {
    public GzipEventStore(Context context, File storageDir, String queueFileName, String entrySubDirectoryName) throws IOException {
        super(context, storageDir, queueFileName, entrySubDirectoryName);
    }

    @Override
    public OutputStream createOutputStream(File target) throws IOException {
        // The stream is returned open, and whatever is written to it is compressed into the target
        // file.
        return new GZIPOutputStream(new FileOutputStream(target));
    }
}
