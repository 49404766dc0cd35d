/*
 * Encodes crash session data as protocol buffer messages on a CodedOutputStream: app, OS, device
 * and user sections, and an event carrying execution details, device state and log data. Every
 * nested message is written as a tag with wire type 2, a varint byte length, then its fields, so
 * each write method has a size method that adds up exactly the same fields with the same values.
 * The event path runs writeSessionEvent, writeExecution, writeExecutionSignal, then writeThread,
 * writeExceptionInfo and writeFrame, and finishes with writeDeviceState and writeLogData. A field
 * added to or dropped from a write method must be mirrored in its size method, or the length
 * prefix will not match the bytes that follow.
 */
package com.crashlytics.android.core;

import android.app.ActivityManager;

import io.fabric.sdk.android.services.common.IdManager;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class SessionProtobufWriter
{
    /**
     * Shared constant for both string fields of the fixed signal message; sizeDefaultSignal counts
     * the same bytes.
     */
    private static final ByteString ZERO_STRING = ByteString.copyFromUtf8("0");
    /**
     * Written as field 8 only alongside a non-null unity value, and counted under the same
     * condition in sizeSessionApp.
     */
    private static final ByteString UNITY_STRING = ByteString.copyFromUtf8("Unity");
    
    /**
     * Writes three bare fields with no enclosing tag or length: the key as field 1, the value as
     * field 2 and the number as field 3. The parameter order puts value before key. The caller
     * must already have written a length that counts these bytes.
     */
    public static void writeKeyValue(final CodedOutputStream codedOutputStream, final String value, final String key, final long number) throws IOException {
        codedOutputStream.writeBytes(1, ByteString.copyFromUtf8(key));
        codedOutputStream.writeBytes(2, ByteString.copyFromUtf8(value));
        codedOutputStream.writeUInt64(3, number);
    }
    
    /**
     * Converts each string once and passes the same ByteStrings to sizeSessionApp and to the
     * writes, so the length prefix is computed over exactly the bytes emitted. Fields go out in
     * the order 1, 2, 3, 5, 6, optional 8 and 9, then 10.
     */
    public static void writeSessionApp(final CodedOutputStream codedOutputStream, final String field1Value, final String idValue, final String field2Value, final String field3Value, final String field6Value, final int field10Value, final String unityValue) throws IOException {
        final ByteString field1Bytes = ByteString.copyFromUtf8(field1Value);
        final ByteString idBytes = ByteString.copyFromUtf8(idValue);
        final ByteString field2Bytes = ByteString.copyFromUtf8(field2Value);
        final ByteString field3Bytes = ByteString.copyFromUtf8(field3Value);
        final ByteString field6Bytes = ByteString.copyFromUtf8(field6Value);
        ByteString unityBytes;
        if (unityValue != null) {
            unityBytes = ByteString.copyFromUtf8(unityValue);
        }
        else {
            unityBytes = null;
        }
        // Field 7 with wire type 2, length-delimited; the varint that follows is the body length
        // in bytes, not counting this tag.
        codedOutputStream.writeTag(7, 2);
        codedOutputStream.writeRawVarint32(sizeSessionApp(field1Bytes, idBytes, field2Bytes, field3Bytes, field6Bytes, field10Value, unityBytes));
        codedOutputStream.writeBytes(1, field1Bytes);
        codedOutputStream.writeBytes(2, field2Bytes);
        codedOutputStream.writeBytes(3, field3Bytes);
        // Field 5 is a nested message whose only field is the id as field 1; sizeIdField gives its
        // body length.
        codedOutputStream.writeTag(5, 2);
        codedOutputStream.writeRawVarint32(sizeIdField(idBytes));
        codedOutputStream.writeBytes(1, idBytes);
        codedOutputStream.writeBytes(6, field6Bytes);
        // A null unity value leaves out both field 8 and field 9.
        if (unityBytes != null) {
            codedOutputStream.writeBytes(8, SessionProtobufWriter.UNITY_STRING);
            codedOutputStream.writeBytes(9, unityBytes);
        }
        codedOutputStream.writeInt32(10, field10Value);
    }
    
    /**
     * Field 1 always holds the constant 3, which sizeSessionOs counts with the same value so the
     * varint width agrees.
     */
    public static void writeSessionOs(final CodedOutputStream codedOutputStream, final String field2Value, final String field3Value, final boolean field4Flag) throws IOException {
        final ByteString field2Bytes = ByteString.copyFromUtf8(field2Value);
        final ByteString field3Bytes = ByteString.copyFromUtf8(field3Value);
        codedOutputStream.writeTag(8, 2);
        codedOutputStream.writeRawVarint32(sizeSessionOs(field2Bytes, field3Bytes, field4Flag));
        codedOutputStream.writeInt32(1, 3);
        codedOutputStream.writeBytes(2, field2Bytes);
        codedOutputStream.writeBytes(3, field3Bytes);
        codedOutputStream.writeBool(4, field4Flag);
    }
    
    /**
     * Each map entry becomes one repeated field 11 message holding the identifier type's
     * protobufIndex and its value, and fields 13 and 14 are written only when their strings are
     * non-null.
     */
    public static void writeSessionDevice(final CodedOutputStream codedOutputStream, final int field3Value, final String field4Value, final int field5Value, final long field6Value, final long field7Value, final boolean field10Flag, final Map<IdManager.DeviceIdentifierType, String> deviceIdentifiers, final int field12Value, final String field13Value, final String field14Value) throws IOException {
        final ByteString field4Bytes = toUtf8OrNull(field4Value);
        final ByteString field14Bytes = toUtf8OrNull(field14Value);
        final ByteString field13Bytes = toUtf8OrNull(field13Value);
        codedOutputStream.writeTag(9, 2);
        codedOutputStream.writeRawVarint32(sizeSessionDevice(field3Value, field4Bytes, field5Value, field6Value, field7Value, field10Flag, deviceIdentifiers, field12Value, field13Bytes, field14Bytes));
        codedOutputStream.writeInt32(3, field3Value);
        codedOutputStream.writeBytes(4, field4Bytes);
        codedOutputStream.writeUInt32(5, field5Value);
        codedOutputStream.writeUInt64(6, field6Value);
        codedOutputStream.writeUInt64(7, field7Value);
        codedOutputStream.writeBool(10, field10Flag);
        // The map is walked here and again in sizeSessionDevice, so its contents must not change
        // between the two walks or the prefix written above will not match.
        final Iterator<Map.Entry<IdManager.DeviceIdentifierType, String>> iterator = deviceIdentifiers.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<IdManager.DeviceIdentifierType, String> entry = iterator.next();
            codedOutputStream.writeTag(11, 2);
            codedOutputStream.writeRawVarint32(sizeDeviceIdentifier(entry.getKey(), entry.getValue()));
            codedOutputStream.writeInt32(1, entry.getKey().protobufIndex);
            codedOutputStream.writeBytes(2, ByteString.copyFromUtf8(entry.getValue()));
        }
        codedOutputStream.writeUInt32(12, field12Value);
        if (field13Bytes != null) {
            codedOutputStream.writeBytes(13, field13Bytes);
        }
        if (field14Bytes != null) {
            codedOutputStream.writeBytes(14, field14Bytes);
        }
    }
    
    /**
     * Field 1 is always written, with an empty string standing in for null, while fields 2 and 3
     * appear only when given. The length is tallied inline before writing; with all three null it
     * is 2 bytes, a one-byte tag plus a zero length.
     */
    public static void writeSessionUser(final CodedOutputStream codedOutputStream, final String field1Value, final String field2Value, final String field3Value) throws IOException {
        ByteString field1Bytes;
        if (field1Value == null) {
            field1Bytes = ByteString.copyFromUtf8("");
        }
        else {
            field1Bytes = ByteString.copyFromUtf8(field1Value);
        }
        final ByteString field2Bytes = toUtf8OrNull(field2Value);
        final ByteString field3Bytes = toUtf8OrNull(field3Value);
        int sizeWithField2;
        final int field1Size = sizeWithField2 = (0 + CodedOutputStream.computeBytesSize(1, field1Bytes));
        if (field2Value != null) {
            sizeWithField2 = field1Size + CodedOutputStream.computeBytesSize(2, field2Bytes);
        }
        int size = sizeWithField2;
        if (field3Value != null) {
            size = sizeWithField2 + CodedOutputStream.computeBytesSize(3, field3Bytes);
        }
        codedOutputStream.writeTag(6, 2);
        codedOutputStream.writeRawVarint32(size);
        codedOutputStream.writeBytes(1, field1Bytes);
        if (field2Value != null) {
            codedOutputStream.writeBytes(2, field2Bytes);
        }
        if (field3Value != null) {
            codedOutputStream.writeBytes(3, field3Bytes);
        }
    }
    
    /**
     * Writes the event as field 10: field 1 number, field 2 string, execution as field 3, device
     * state as field 5 and optional log data as field 6.
     */
    public static void writeSessionEvent(final CodedOutputStream codedOutputStream, final long eventField1, final String eventField2, final ThrowableInfo throwableInfo, final Thread thread, final StackTraceElement[] stackTrace, final Thread[] otherThreads, final List<StackTraceElement[]> otherStackTraces, final Map<String, String> customAttributes, final LogStore logStore, final ActivityManager.RunningAppProcessInfo runningAppProcessInfo, final int field4Value, final String imageField3, final String imageId, final Float deviceStateFloat, final int deviceStateFixed32, final boolean deviceStateFlag, final long deviceStateField5, final long deviceStateField6) throws IOException {
        final ByteString imageField3Bytes = ByteString.copyFromUtf8(imageField3);
        ByteString imageIdBytes;
        if (imageId == null) {
            imageIdBytes = null;
        }
        else {
            // Hyphens are removed from the id, so "ab-cd" is stored as "abcd"; a null id leaves
            // the image's field 4 out.
            imageIdBytes = ByteString.copyFromUtf8(imageId.replace("-", ""));
        }
        final ByteString logDataBytes = logStore.getLogDataBytes();
        if (logDataBytes == null) {
            io.fabric.sdk.android.Fabric.getLogger().d("CrashlyticsCore", "No log data to include with this event.");
        }
        // The store is cleared right after its bytes are taken, so the same log data is not
        // attached to a later event; logDataBytes still holds what was read.
        logStore.clear();
        codedOutputStream.writeTag(10, 2);
        // The limit 8 for chained exceptions is passed here and to writeExecution, and the two
        // must match. With a chain of ten throwables, depths 1 through 8 are written as nested
        // messages and the last two are only counted.
        codedOutputStream.writeRawVarint32(sizeSessionEvent(eventField1, eventField2, throwableInfo, thread, stackTrace, otherThreads, otherStackTraces, 8, customAttributes, runningAppProcessInfo, field4Value, imageField3Bytes, imageIdBytes, deviceStateFloat, deviceStateFixed32, deviceStateFlag, deviceStateField5, deviceStateField6, logDataBytes));
        codedOutputStream.writeUInt64(1, eventField1);
        codedOutputStream.writeBytes(2, ByteString.copyFromUtf8(eventField2));
        writeExecution(codedOutputStream, throwableInfo, thread, stackTrace, otherThreads, otherStackTraces, 8, imageField3Bytes, imageIdBytes, customAttributes, runningAppProcessInfo, field4Value);
        // field4Value is written twice, as execution field 4 and as device state field 4.
        writeDeviceState(codedOutputStream, deviceStateFloat, deviceStateFixed32, deviceStateFlag, field4Value, deviceStateField5, deviceStateField6);
        writeLogData(codedOutputStream, logDataBytes);
    }
    
    /**
     * Field 3 of the event: the signal message, custom attributes, an optional bool and field 4.
     */
    private static void writeExecution(final CodedOutputStream codedOutputStream, final ThrowableInfo throwableInfo, final Thread thread, final StackTraceElement[] stackTrace, final Thread[] otherThreads, final List<StackTraceElement[]> otherStackTraces, final int maxChainedExceptions, final ByteString imageField3Bytes, final ByteString imageIdBytes, final Map<String, String> customAttributes, final ActivityManager.RunningAppProcessInfo runningAppProcessInfo, final int field4Value) throws IOException {
        codedOutputStream.writeTag(3, 2);
        codedOutputStream.writeRawVarint32(sizeExecution(throwableInfo, thread, stackTrace, otherThreads, otherStackTraces, maxChainedExceptions, imageField3Bytes, imageIdBytes, customAttributes, runningAppProcessInfo, field4Value));
        writeExecutionSignal(codedOutputStream, throwableInfo, thread, stackTrace, otherThreads, otherStackTraces, maxChainedExceptions, imageField3Bytes, imageIdBytes);
        // An empty or null map writes nothing, and sizeExecution's loop also adds nothing for an
        // empty map, so both agree.
        if (customAttributes != null && !customAttributes.isEmpty()) {
            writeCustomAttributes(codedOutputStream, customAttributes);
        }
        if (runningAppProcessInfo != null) {
            // True when the process importance is any value other than 100; with no process info
            // the field is omitted here and in sizeExecution.
            codedOutputStream.writeBool(3, runningAppProcessInfo.importance != 100);
        }
        codedOutputStream.writeUInt32(4, field4Value);
    }
    
    /**
     * Field 1 of execution. The crashing thread goes first with field 2 value 4 and primaryThread
     * true, then every other thread with 0 and false, then the exception chain as field 2 at depth
     * 1, a fixed signal message as field 3 and one binary image as field 4.
     */
    private static void writeExecutionSignal(final CodedOutputStream codedOutputStream, final ThrowableInfo throwableInfo, final Thread thread, final StackTraceElement[] stackTrace, final Thread[] otherThreads, final List<StackTraceElement[]> otherStackTraces, final int maxChainedExceptions, final ByteString imageField3Bytes, final ByteString imageIdBytes) throws IOException {
        codedOutputStream.writeTag(1, 2);
        codedOutputStream.writeRawVarint32(sizeExecutionSignal(throwableInfo, thread, stackTrace, otherThreads, otherStackTraces, maxChainedExceptions, imageField3Bytes, imageIdBytes));
        writeThread(codedOutputStream, thread, stackTrace, 4, true);
        // otherStackTraces.get(i) supplies the frames for otherThreads[i], so the list needs at
        // least as many entries as the array or get throws IndexOutOfBoundsException.
        for (int length = otherThreads.length, i = 0; i < length; ++i) {
            writeThread(codedOutputStream, otherThreads[i], otherStackTraces.get(i), 0, false);
        }
        writeExceptionInfo(codedOutputStream, throwableInfo, 1, maxChainedExceptions, 2);
        // The signal body is always "0", "0" and 0, which sizeDefaultSignal reports as 8 bytes.
        codedOutputStream.writeTag(3, 2);
        codedOutputStream.writeRawVarint32(sizeDefaultSignal());
        codedOutputStream.writeBytes(1, SessionProtobufWriter.ZERO_STRING);
        codedOutputStream.writeBytes(2, SessionProtobufWriter.ZERO_STRING);
        codedOutputStream.writeUInt64(3, 0L);
        // The image's fields 1 and 2 are always 0; field 4 follows only when an id was given.
        codedOutputStream.writeTag(4, 2);
        codedOutputStream.writeRawVarint32(sizeBinaryImage(imageField3Bytes, imageIdBytes));
        codedOutputStream.writeUInt64(1, 0L);
        codedOutputStream.writeUInt64(2, 0L);
        codedOutputStream.writeBytes(3, imageField3Bytes);
        if (imageIdBytes != null) {
            codedOutputStream.writeBytes(4, imageIdBytes);
        }
    }
    
    /**
     * Each entry becomes its own repeated field 2 message with the key as field 1 and the value as
     * field 2; a null value is written as an empty string, which sizeCustomAttribute counts the
     * same way.
     */
    private static void writeCustomAttributes(final CodedOutputStream codedOutputStream, final Map<String, String> map) throws IOException {
        for (final Map.Entry<String, String> entry : map.entrySet()) {
            codedOutputStream.writeTag(2, 2);
            codedOutputStream.writeRawVarint32(sizeCustomAttribute(entry.getKey(), entry.getValue()));
            codedOutputStream.writeBytes(1, ByteString.copyFromUtf8(entry.getKey()));
            final String rawValue = entry.getValue();
            String value = rawValue;
            if (rawValue == null) {
                value = "";
            }
            codedOutputStream.writeBytes(2, ByteString.copyFromUtf8(value));
        }
    }
    
    /**
     * Writes one throwable under the given tag, 2 at the top and 6 for causes: class name as field
     * 1, message as field 3 when non-null, each frame as field 4 with primaryThread true. It
     * recurses into the cause while depth is below maxDepth, so with maxDepth 8 the throwable at
     * depth 8 stops the recursion.
     */
    private static void writeExceptionInfo(final CodedOutputStream codedOutputStream, ThrowableInfo cause, final int depth, final int maxDepth, final int tag) throws IOException {
        codedOutputStream.writeTag(tag, 2);
        codedOutputStream.writeRawVarint32(sizeExceptionInfo(cause, depth, maxDepth));
        codedOutputStream.writeBytes(1, ByteString.copyFromUtf8(cause.className));
        final String message = cause.message;
        if (message != null) {
            codedOutputStream.writeBytes(3, ByteString.copyFromUtf8(message));
        }
        for (final StackTraceElement stackTraceElement : cause.stackTrace) {
            writeFrame(codedOutputStream, 4, stackTraceElement, true);
        }
        cause = cause.cause;
        if (cause != null) {
            if (depth < maxDepth) {
                writeExceptionInfo(codedOutputStream, cause, depth + 1, maxDepth, 6);
            }
            else {
                // past the depth limit only the number of remaining causes is written
                int remaining;
                // Counts the current cause and every one after it; if two causes remain past the
                // limit, field 7 gets 2.
                for (remaining = 0; cause != null; cause = cause.cause, ++remaining) {}
                codedOutputStream.writeUInt32(7, remaining);
            }
        }
    }
    
    /**
     * Thread name as field 1, the given number as field 2, each frame as repeated field 3.
     */
    private static void writeThread(final CodedOutputStream codedOutputStream, final Thread thread, final StackTraceElement[] stackTrace, final int field2Value, final boolean primaryThread) throws IOException {
        codedOutputStream.writeTag(1, 2);
        codedOutputStream.writeRawVarint32(sizeThread(thread, stackTrace, field2Value, primaryThread));
        codedOutputStream.writeBytes(1, ByteString.copyFromUtf8(thread.getName()));
        codedOutputStream.writeUInt32(2, field2Value);
        for (int length = stackTrace.length, i = 0; i < length; ++i) {
            writeFrame(codedOutputStream, 3, stackTrace[i], primaryThread);
        }
    }
    
    /**
     * The method is written as "ClassName.methodName" in field 2, the file name in field 3 when
     * known, and field 5 gets 4 when primaryThread is true and 0 otherwise.
     */
    private static void writeFrame(final CodedOutputStream codedOutputStream, final int tag, final StackTraceElement stackTraceElement, final boolean primaryThread) throws IOException {
        codedOutputStream.writeTag(tag, 2);
        codedOutputStream.writeRawVarint32(sizeFrame(stackTraceElement, primaryThread));
        if (stackTraceElement.isNativeMethod()) {
            // Native frames put their line number in field 1, clamped at 0 so a negative int never
            // becomes a ten-byte unsigned varint; other frames write 0 there.
            codedOutputStream.writeUInt64(1, Math.max(stackTraceElement.getLineNumber(), 0));
        }
        else {
            codedOutputStream.writeUInt64(1, 0L);
        }
        codedOutputStream.writeBytes(2, ByteString.copyFromUtf8(stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName()));
        if (stackTraceElement.getFileName() != null) {
            codedOutputStream.writeBytes(3, ByteString.copyFromUtf8(stackTraceElement.getFileName()));
        }
        // Only positive line numbers of non-native frames are kept; zero or negative values leave
        // field 4 out.
        if (!stackTraceElement.isNativeMethod() && stackTraceElement.getLineNumber() > 0) {
            codedOutputStream.writeUInt64(4, stackTraceElement.getLineNumber());
        }
        int field5Value = 0;
        if (primaryThread) {
            field5Value = 4;
        }
        codedOutputStream.writeUInt32(5, field5Value);
    }
    
    /**
     * Field 5 of the event. The float goes in field 1 only when non-null; the other five fields
     * are always written, field 2 as a fixed four-byte value.
     */
    private static void writeDeviceState(final CodedOutputStream codedOutputStream, final Float value, final int fixed32Value, final boolean flag, final int field4Value, final long field5Value, final long field6Value) throws IOException {
        codedOutputStream.writeTag(5, 2);
        codedOutputStream.writeRawVarint32(sizeDeviceState(value, fixed32Value, flag, field4Value, field5Value, field6Value));
        if (value != null) {
            codedOutputStream.writeFloat(1, value);
        }
        codedOutputStream.writeFixed32(2, fixed32Value);
        codedOutputStream.writeBool(3, flag);
        codedOutputStream.writeUInt32(4, field4Value);
        codedOutputStream.writeUInt64(5, field5Value);
        codedOutputStream.writeUInt64(6, field6Value);
    }
    
    /**
     * With no log bytes neither the field 6 tag nor its length is written, matching
     * sizeSessionEvent, which adds field 6 only for non-null data.
     */
    private static void writeLogData(final CodedOutputStream codedOutputStream, final ByteString byteString) throws IOException {
        if (byteString != null) {
            codedOutputStream.writeTag(6, 2);
            codedOutputStream.writeRawVarint32(sizeLogData(byteString));
            codedOutputStream.writeBytes(1, byteString);
        }
    }
    
    /**
     * Must count the same fields as writeSessionApp. The nested field 5 adds its tag, its varint
     * length and its body; for a 10-byte id the body is 1 + 1 + 10 = 12 bytes and the whole field
     * 1 + 1 + 12 = 14.
     */
    private static int sizeSessionApp(final ByteString field1Bytes, final ByteString idBytes, final ByteString field2Bytes, final ByteString field3Bytes, final ByteString field6Bytes, final int field10Value, final ByteString unityBytes) {
        final int field1Size = CodedOutputStream.computeBytesSize(1, field1Bytes);
        final int field2Size = CodedOutputStream.computeBytesSize(2, field2Bytes);
        final int field3Size = CodedOutputStream.computeBytesSize(3, field3Bytes);
        final int idFieldSize = sizeIdField(idBytes);
        final int size = field1Size + 0 + field2Size + field3Size + (CodedOutputStream.computeTagSize(5) + CodedOutputStream.computeRawVarint32Size(idFieldSize) + idFieldSize) + CodedOutputStream.computeBytesSize(6, field6Bytes);
        int sizeWithUnity;
        if (unityBytes != null) {
            sizeWithUnity = size + CodedOutputStream.computeBytesSize(8, SessionProtobufWriter.UNITY_STRING) + CodedOutputStream.computeBytesSize(9, unityBytes);
        }
        else {
            sizeWithUnity = size;
        }
        return sizeWithUnity + CodedOutputStream.computeInt32Size(10, field10Value);
    }
    
    /**
     * Body length of the field 5 message: the id as field 1 with its tag and length.
     */
    private static int sizeIdField(final ByteString idBytes) {
        return 0 + CodedOutputStream.computeBytesSize(1, idBytes);
    }
    
    /**
     * Counts the constant 3 in field 1 exactly as writeSessionOs writes it.
     */
    private static int sizeSessionOs(final ByteString field2Bytes, final ByteString field3Bytes, final boolean field4Flag) {
        return 0 + CodedOutputStream.computeInt32Size(1, 3) + CodedOutputStream.computeBytesSize(2, field2Bytes) + CodedOutputStream.computeBytesSize(3, field3Bytes) + CodedOutputStream.computeBoolSize(4, field4Flag);
    }
    
    /**
     * Body length of one identifier entry; the caller adds the field 11 tag and length prefix.
     */
    private static int sizeDeviceIdentifier(final IdManager.DeviceIdentifierType deviceIdentifierType, final String value) {
        return CodedOutputStream.computeInt32Size(1, deviceIdentifierType.protobufIndex) + CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(value));
    }
    
    /**
     * Field 4 counts only when non-null and identifiers only when the map is non-null; fields 13
     * and 14 follow the same null checks as writeSessionDevice.
     */
    private static int sizeSessionDevice(final int field3Value, final ByteString field4Bytes, final int field5Value, final long field6Value, final long field7Value, final boolean field10Flag, final Map<IdManager.DeviceIdentifierType, String> deviceIdentifiers, final int field12Value, final ByteString field13Bytes, final ByteString field14Bytes) {
        int field3Size = CodedOutputStream.computeInt32Size(3, field3Value);
        int field4Size = 0;
        if (field4Bytes != null) {
            field4Size = CodedOutputStream.computeBytesSize(4, field4Bytes);
        }
        int size = field3Size + 0 + field4Size + CodedOutputStream.computeUInt32Size(5, field5Value) + CodedOutputStream.computeUInt64Size(6, field6Value) + CodedOutputStream.computeUInt64Size(7, field7Value) + CodedOutputStream.computeBoolSize(10, field10Flag);
        int sizeWithIdentifiers = size;
        if (deviceIdentifiers != null) {
            final Iterator<Map.Entry<IdManager.DeviceIdentifierType, String>> iterator = deviceIdentifiers.entrySet().iterator();
            while (true) {
                // sizeWithIdentifiers is reset to the running size at the top of every pass, so
                // after the loop it includes every entry; two entries with 5-byte bodies add 2 ×
                // (1 + 1 + 5) = 14.
                sizeWithIdentifiers = size;
                if (!iterator.hasNext()) {
                    break;
                }
                final Map.Entry<IdManager.DeviceIdentifierType, String> entry = iterator.next();
                final int identifierSize = sizeDeviceIdentifier(entry.getKey(), entry.getValue());
                size += CodedOutputStream.computeTagSize(11) + CodedOutputStream.computeRawVarint32Size(identifierSize) + identifierSize;
            }
        }
        final int sizeWithField12 = sizeWithIdentifiers + CodedOutputStream.computeUInt32Size(12, field12Value);
        int field13Size;
        if (field13Bytes == null) {
            field13Size = 0;
        }
        else {
            field13Size = CodedOutputStream.computeBytesSize(13, field13Bytes);
        }
        int field14Size = 0;
        if (field14Bytes != null) {
            field14Size = CodedOutputStream.computeBytesSize(14, field14Bytes);
        }
        return sizeWithField12 + field13Size + field14Size;
    }
    
    /**
     * Fields 1 and 2 are constant zeros of 2 bytes each, a tag plus one varint byte, so the size
     * is 4 plus field 3, plus field 4 when the id is present.
     */
    private static int sizeBinaryImage(final ByteString imageField3Bytes, final ByteString imageIdBytes) {
        final int field1Size = CodedOutputStream.computeUInt64Size(1, 0L);
        final int field2Size = CodedOutputStream.computeUInt64Size(2, 0L);
        final int field3Size = CodedOutputStream.computeBytesSize(3, imageField3Bytes);
        final int size = 0 + field1Size + field2Size + field3Size;
        int result;
        if (imageIdBytes != null) {
            result = size + CodedOutputStream.computeBytesSize(4, imageIdBytes);
        }
        else {
            result = size;
        }
        return result;
    }
    
    /**
     * Sums the event's fields 1 and 2, then execution as field 3 and device state as field 5, each
     * with tag, varint length and body, and field 6 the same way only when log bytes exist.
     */
    private static int sizeSessionEvent(final long eventField1, final String eventField2, final ThrowableInfo throwableInfo, final Thread thread, final StackTraceElement[] stackTrace, final Thread[] otherThreads, final List<StackTraceElement[]> otherStackTraces, final int maxChainedExceptions, final Map<String, String> customAttributes, final ActivityManager.RunningAppProcessInfo runningAppProcessInfo, final int field4Value, final ByteString imageField3Bytes, final ByteString imageIdBytes, final Float deviceStateFloat, final int deviceStateFixed32, final boolean deviceStateFlag, final long deviceStateField5, final long deviceStateField6, final ByteString logDataBytes) {
        final int field1Size = CodedOutputStream.computeUInt64Size(1, eventField1);
        final int field2Size = CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(eventField2));
        final int executionSize = sizeExecution(throwableInfo, thread, stackTrace, otherThreads, otherStackTraces, maxChainedExceptions, imageField3Bytes, imageIdBytes, customAttributes, runningAppProcessInfo, field4Value);
        final int deviceStateSize = sizeDeviceState(deviceStateFloat, deviceStateFixed32, deviceStateFlag, field4Value, deviceStateField5, deviceStateField6);
        final int executionTagSize = CodedOutputStream.computeTagSize(3);
        final int executionLengthSize = CodedOutputStream.computeRawVarint32Size(executionSize);
        final int deviceStateTagSize = CodedOutputStream.computeTagSize(5);
        final int deviceStateLengthSize = CodedOutputStream.computeRawVarint32Size(deviceStateSize);
        final int size = 0 + field1Size + field2Size + executionTagSize + executionLengthSize + executionSize + deviceStateTagSize + deviceStateLengthSize + deviceStateSize;
        if (logDataBytes != null) {
            final int logDataSize = sizeLogData(logDataBytes);
            return size + CodedOutputStream.computeTagSize(6) + CodedOutputStream.computeRawVarint32Size(logDataSize) + logDataSize;
        }
        return size;
    }
    
    /**
     * Mirrors writeExecution: the signal message with its tag and length, each custom attribute as
     * a field 2 message, the bool only with process info, and field 4.
     */
    private static int sizeExecution(final ThrowableInfo throwableInfo, final Thread thread, final StackTraceElement[] stackTrace, final Thread[] otherThreads, final List<StackTraceElement[]> otherStackTraces, final int maxChainedExceptions, final ByteString imageField3Bytes, final ByteString imageIdBytes, final Map<String, String> customAttributes, final ActivityManager.RunningAppProcessInfo runningAppProcessInfo, final int field4Value) {
        final int signalSize = sizeExecutionSignal(throwableInfo, thread, stackTrace, otherThreads, otherStackTraces, maxChainedExceptions, imageField3Bytes, imageIdBytes);
        final int signalTagSize = CodedOutputStream.computeTagSize(1);
        final int signalLengthSize = CodedOutputStream.computeRawVarint32Size(signalSize);
        int size = 0 + (signalTagSize + signalLengthSize + signalSize) + 0;
        int sizeWithAttributes = size;
        if (customAttributes != null) {
            final Iterator<Map.Entry<String, String>> iterator = customAttributes.entrySet().iterator();
            while (true) {
                // Same pattern as in sizeSessionDevice: after the loop sizeWithAttributes includes
                // every attribute, and a null map leaves it at the signal size alone.
                sizeWithAttributes = size;
                if (!iterator.hasNext()) {
                    break;
                }
                final Map.Entry<String, String> entry = iterator.next();
                final int attributeSize = sizeCustomAttribute(entry.getKey(), entry.getValue());
                size += CodedOutputStream.computeTagSize(2) + CodedOutputStream.computeRawVarint32Size(attributeSize) + attributeSize;
            }
        }
        int result;
        if (runningAppProcessInfo != null) {
            result = sizeWithAttributes + CodedOutputStream.computeBoolSize(3, runningAppProcessInfo.importance != 100);
        }
        else {
            result = sizeWithAttributes;
        }
        return result + CodedOutputStream.computeUInt32Size(4, field4Value);
    }
    
    /**
     * Mirrors writeExecutionSignal with the same thread arguments (4 and true for the crashing
     * thread, 0 and false for the rest), the exception chain at depth 1, the 8-byte default signal
     * and the binary image, each wrapped with a tag and varint length.
     */
    private static int sizeExecutionSignal(final ThrowableInfo throwableInfo, final Thread thread, final StackTraceElement[] stackTrace, final Thread[] otherThreads, final List<StackTraceElement[]> otherStackTraces, final int maxChainedExceptions, final ByteString imageField3Bytes, final ByteString imageIdBytes) {
        final int threadSize = sizeThread(thread, stackTrace, 4, true);
        final int threadTagSize = CodedOutputStream.computeTagSize(1);
        final int threadLengthSize = CodedOutputStream.computeRawVarint32Size(threadSize);
        int size = 0 + (threadTagSize + threadLengthSize + threadSize) + 0;
        for (int length = otherThreads.length, i = 0; i < length; ++i) {
            final int otherThreadSize = sizeThread(otherThreads[i], otherStackTraces.get(i), 0, false);
            size += CodedOutputStream.computeTagSize(1) + CodedOutputStream.computeRawVarint32Size(otherThreadSize) + otherThreadSize;
        }
        final int exceptionSize = sizeExceptionInfo(throwableInfo, 1, maxChainedExceptions);
        final int exceptionTagSize = CodedOutputStream.computeTagSize(2);
        final int exceptionLengthSize = CodedOutputStream.computeRawVarint32Size(exceptionSize);
        final int signalSize = sizeDefaultSignal();
        final int signalTagSize = CodedOutputStream.computeTagSize(3);
        final int signalLengthSize = CodedOutputStream.computeRawVarint32Size(signalSize);
        final int binaryImageSize = sizeBinaryImage(imageField3Bytes, imageIdBytes);
        return size + exceptionTagSize + exceptionLengthSize + exceptionSize + signalTagSize + signalLengthSize + signalSize + (CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeRawVarint32Size(binaryImageSize) + binaryImageSize);
    }
    
    /**
     * A null value counts as an empty string, as in writeCustomAttributes; key "k" with a null
     * value gives (1 + 1 + 1) + (1 + 1 + 0) = 5 bytes.
     */
    private static int sizeCustomAttribute(final String key, final String value) {
        return CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(key)) + CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8((value == null) ? "" : value));
    }
    
    /**
     * A present float adds 5 bytes, a one-byte tag plus four fixed bytes, and the fixed32 field
     * always adds 5 as well.
     */
    private static int sizeDeviceState(final Float value, final int fixed32Value, final boolean flag, final int field4Value, final long field5Value, final long field6Value) {
        int floatSize;
        if (value != null) {
            floatSize = CodedOutputStream.computeFloatSize(1, value.floatValue());
        }
        else {
            floatSize = 0;
        }
        return floatSize + CodedOutputStream.computeFixed32Size(2, fixed32Value) + CodedOutputStream.computeBoolSize(3, flag) + CodedOutputStream.computeUInt32Size(4, field4Value) + CodedOutputStream.computeUInt64Size(5, field5Value) + CodedOutputStream.computeUInt64Size(6, field6Value);
    }
    
    /**
     * Body length of the log message: the raw log bytes as field 1 with their tag and length.
     */
    private static int sizeLogData(final ByteString byteString) {
        return CodedOutputStream.computeBytesSize(1, byteString);
    }
    
    /**
     * Follows the same depth rule as writeExceptionInfo, so nested causes and the trailing field 7
     * count are sized exactly as they are written; each frame is sized with primaryThread true.
     */
    private static int sizeExceptionInfo(final ThrowableInfo throwableInfo, final int depth, final int maxDepth) {
        final int classNameSize = CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(throwableInfo.className));
        final int start = 0 + 0;
        int withMessage = start;
        if (throwableInfo.message != null) {
            withMessage = start + CodedOutputStream.computeBytesSize(3, ByteString.copyFromUtf8(throwableInfo.message));
        }
        int size = withMessage + classNameSize;
        for (final StackTraceElement stackTraceElement : throwableInfo.stackTrace) {
            final int frameSize = sizeFrame(stackTraceElement, true);
            size += CodedOutputStream.computeTagSize(4) + CodedOutputStream.computeRawVarint32Size(frameSize) + frameSize;
        }
        ThrowableInfo cause = throwableInfo.cause;
        if (cause != null) {
            if (depth < maxDepth) {
                final int causeSize = sizeExceptionInfo(cause, depth + 1, maxDepth);
                size += CodedOutputStream.computeTagSize(6) + CodedOutputStream.computeRawVarint32Size(causeSize) + causeSize;
            }
            else {
                // past the depth limit only the number of remaining causes is counted
                int remaining;
                for (remaining = 0; cause != null; cause = cause.cause, ++remaining) {}
                size += CodedOutputStream.computeUInt32Size(7, remaining);
            }
        }
        return size;
    }
    
    /**
     * Always 8 bytes: each "0" string field is tag, length and one byte, 3 each, and the zero
     * uint64 is a tag plus one varint byte, 2.
     */
    private static int sizeDefaultSignal() {
        return 0 + CodedOutputStream.computeBytesSize(1, SessionProtobufWriter.ZERO_STRING) + CodedOutputStream.computeBytesSize(2, SessionProtobufWriter.ZERO_STRING) + CodedOutputStream.computeUInt64Size(3, 0L);
    }
    
    /**
     * Counts the same optional parts as writeFrame: field 1 from the clamped line number for
     * native frames, field 3 only with a file name, field 4 only for positive non-native line
     * numbers.
     */
    private static int sizeFrame(final StackTraceElement stackTraceElement, final boolean primaryThread) {
        int withAddress;
        final int start = withAddress = 0 + 0;
        if (stackTraceElement.isNativeMethod()) {
            withAddress = start + CodedOutputStream.computeUInt64Size(1, Math.max(stackTraceElement.getLineNumber(), 0));
        }
        else {
            withAddress = start + CodedOutputStream.computeUInt64Size(1, 0L);
        }
        final int withName = withAddress + CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName()));
        int withFile;
        if (stackTraceElement.getFileName() != null) {
            withFile = withName + CodedOutputStream.computeBytesSize(3, ByteString.copyFromUtf8(stackTraceElement.getFileName()));
        }
        else {
            withFile = withName;
        }
        int withLineNumber;
        if (!stackTraceElement.isNativeMethod() && stackTraceElement.getLineNumber() > 0) {
            withLineNumber = withFile + CodedOutputStream.computeUInt64Size(4, stackTraceElement.getLineNumber());
        }
        else {
            withLineNumber = withFile;
        }
        int field5Value = 0;
        if (primaryThread) {
            field5Value = 2;
        }
        return withLineNumber + CodedOutputStream.computeUInt32Size(5, field5Value);
    }
    
    /**
     * Name and field 2 number, plus each frame wrapped with its field 3 tag and varint length.
     */
    private static int sizeThread(final Thread thread, final StackTraceElement[] stackTrace, final int field2Value, final boolean primaryThread) {
        final int nameSize = CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(thread.getName()));
        int size = CodedOutputStream.computeUInt32Size(2, field2Value) + nameSize + 0;
        for (int length = stackTrace.length, i = 0; i < length; ++i) {
            final int frameSize = sizeFrame(stackTrace[i], primaryThread);
            size += CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeRawVarint32Size(frameSize) + frameSize;
        }
        return size;
    }
    
    /**
     * Keeps null as null so callers can tell a missing value apart and leave its field out.
     */
    private static ByteString toUtf8OrNull(final String s) {
        if (s == null) {
            return null;
        }
        return ByteString.copyFromUtf8(s);
    }
}
