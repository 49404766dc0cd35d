package com.crashlytics.android.core;

/**
 * One-letter members are used as they stand.
 */
interface x {

    ByteString do__2();

    void do__3(long time, String reason);

    void for_();

    byte[] if__2();

    void int_();
}
