/*
 * Builds a session id from the current time, a process-wide counter, the process id and a SHA-1 of
 * the app install id. The 10 raw bytes are hexified and split into dash-separated groups, followed
 * by the first 12 characters of the hash, all uppercased.
 */
package com.crashlytics.android.core;

import io.fabric.sdk.android.services.common.CommonUtils;
import io.fabric.sdk.android.services.common.IdManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

class SessionIdGenerator
{
    private static final AtomicLong sequence = new AtomicLong(0L);
    /**
     * Static, so each new generator overwrites it and toString on any instance returns the latest
     * id.
     */
    private static String sessionId;
    
    public SessionIdGenerator(final IdManager idManager) {
        // 10 bytes: seconds (4), milliseconds (2), sequence (2), pid (2)
        final byte[] array = new byte[10];
        this.writeTimestamp(array);
        this.writeSequence(array);
        this.writePid(array);
        final String encodedId = CommonUtils.sha1(idManager.getAppInstallIdentifier());
        final String encodedBytes = CommonUtils.hexify(array);
        // With two hex digits per byte, the first 12 digits cover seconds and milliseconds, the
        // next 4 the sequence and the last 4 the pid.
        SessionIdGenerator.sessionId = String.format(Locale.US, "%s-%s-%s-%s", encodedBytes.substring(0, 12), encodedBytes.substring(12, 16), encodedBytes.subSequence(16, 20), encodedId.substring(0, 12)).toUpperCase(Locale.US);
    }
    
    private static byte[] toBigEndianInt(final long n) {
        final ByteBuffer allocate = ByteBuffer.allocate(4);
        // Writes the low 32 bits most significant byte first, the buffer's default order: 1234
        // seconds gives 00 00 04 D2.
        allocate.putInt((int)n);
        allocate.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) allocate).position(0);
        return allocate.array();
    }
    
    private static byte[] toBigEndianShort(final long n) {
        final ByteBuffer allocate = ByteBuffer.allocate(2);
        // Keeps only the low 16 bits, so a counter of 65537 is written as 00 01.
        allocate.putShort((short)n);
        allocate.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) allocate).position(0);
        return allocate.array();
    }
    
    private void writePid(final byte[] array) {
        final byte[] bigEndianShort = toBigEndianShort(Integer.valueOf(android.os.Process.myPid()).shortValue());
        array[8] = bigEndianShort[0];
        array[9] = bigEndianShort[1];
    }
    
    private void writeSequence(final byte[] array) {
        // Starts at 1 for the first generator in the process and rises by one per instance.
        final byte[] bigEndianShort = toBigEndianShort(SessionIdGenerator.sequence.incrementAndGet());
        array[6] = bigEndianShort[0];
        array[7] = bigEndianShort[1];
    }
    
    private void writeTimestamp(final byte[] array) {
        final long time = new Date().getTime();
        final long n = time / 1000L;
        // Splits epoch milliseconds into seconds and remainder: 1234567 ms gives 1234 s and 567
        // ms, hex 0237.
        final long n2 = time % 1000L;
        final byte[] bigEndianInt = toBigEndianInt(n);
        array[0] = bigEndianInt[0];
        array[1] = bigEndianInt[1];
        array[2] = bigEndianInt[2];
        array[3] = bigEndianInt[3];
        final byte[] bigEndianShort = toBigEndianShort(n2);
        array[4] = bigEndianShort[0];
        array[5] = bigEndianShort[1];
    }
    
    @Override
    public String toString() {
        return SessionIdGenerator.sessionId;
    }
}
