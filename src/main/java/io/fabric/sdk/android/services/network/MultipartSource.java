/*
 * One upload part as a sender sees it: its byte stream, name, file names and length.
 */
package io.fabric.sdk.android.services.network;

import java.io.InputStream;

/**
 * Content for one part of a multipart upload: its stream, name and file names, and its length
 * (-1 when unknown).
 */
public interface MultipartSource {
    InputStream openStream();

    String getIdentifier();

    String[] getFileNames();

    long getContentLength();
}
