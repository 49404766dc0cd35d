/*
 * Wraps Paper key-value storage so that failures do not reach the caller. Any exception from
 * reading, writing or checking a key is printed, reported through AnalyticsUtils.reportError and
 * turned into null or false.
 */
package com.ixtafen.color.crystal.tinting.game.util;

import com.tjbaobao.framework.base.BaseApplication;

import io.paperdb.Paper;

public class PaperStorage {

    public static <T> T read2(String bookName, String key) {
        // The default here is null, so a missing key and a failed read both give null.
        return readOrDefault(bookName, key, null);
    }

    public static <T> T readOrDefault(String bookName, String key, T defaultValue) {
        try {
            return Paper.book(bookName).read(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsUtils.reportError(BaseApplication.getContext(), e);
        }
        // After an exception the result is null, whatever defaultValue was passed.
        return null;
    }

    public static <T> boolean write2(String bookName, String key, T value) {
        try {
            Paper.book(bookName).write(key, value);
            // True means only that the write call returned without throwing.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsUtils.reportError(BaseApplication.getContext(), e);
        }
        return false;
    }

    public static boolean contains2(String bookName, String key) {
        try {
            return Paper.book(bookName).contains(key);
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsUtils.reportError(BaseApplication.getContext(), e);
        }
        return false;
    }
}
