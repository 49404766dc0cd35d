/*
 * Hashes text with MD5 over its UTF-8 bytes and formats the digest as hex.
 */
package com.ew.sdk.data.utils;

import java.security.MessageDigest;

/**
 * MD5 of a string, as 32 lower-case hex digits.
 */
public final class HashUtils {

    private HashUtils() {
    }

    public static String hash(String text) {
        try {
            // String.valueOf turns null into the word null, so hash(null) equals the hash of that
            // four-letter string.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking maps each byte to 0 to 255, so negative bytes print as two digits, e.g.
                // -1 becomes ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Wraps the checked exceptions, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
