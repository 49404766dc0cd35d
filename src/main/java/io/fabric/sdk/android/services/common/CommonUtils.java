/*
 * Static helpers that log through the shared Fabric logger under one tag; the logging methods
 * accept a context but never use it.
 */
package io.fabric.sdk.android.services.common;

import android.content.Context;

import io.fabric.sdk.android.Fabric;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Scanner;

/**
 * Stream, hashing and logging helpers shared by the kits.
 */
public class CommonUtils {
    private static final String TAG = "Fabric";
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private CommonUtils() {
    }

    /**
     * Copies in chunks no larger than buffer until read returns -1; neither stream is flushed or
     * closed here.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream, byte[] buffer) throws IOException {
        int count;
        while ((count = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, count);
        }
    }

    /**
     * Closes the stream; a failure is logged with the message instead of thrown. Null is allowed.
     */
    public static void closeOrLog(Closeable closeable, String message) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Fabric.getLogger().e(TAG, message, e);
            }
        }
    }

    /**
     * Same as closeOrLog, but drops the IOException without logging it.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    public static void logInfo(Context context, String message) {
        Fabric.getLogger().i(TAG, message);
    }

    public static void logError(Context context, String message, Exception e) {
        Fabric.getLogger().e(TAG, message, e);
    }

    /**
     * Reads the rest of the stream as UTF-8 text.
     */
    public static String streamToString(InputStream inputStream) {
        // \A matches only the start of input, so the single token is the whole stream; an empty
        // stream has no token and gives "".
        Scanner scanner = new Scanner(inputStream, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    /**
     * SHA-1 of the UTF-8 text, as lower-case hex.
     */
    public static String sha1(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            return hexify(digest.digest(text.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // SHA-1 and UTF-8 are required on every Java platform, so this is not expected to be
            // reached.
            throw new IllegalStateException(e);
        }
    }

    public static String hexify(byte[] bytes) {
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask after the shift drops the sign extension of negative bytes: 0xAB is -85,
            // -85 >> 4 is -6, and & 0xF gives 10 ('a'); -85 & 0xF gives 11 ('b'), so the byte
            // becomes "ab".
            hex[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0xF];
            hex[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0xF];
        }
        return new String(hex);
    }
}
