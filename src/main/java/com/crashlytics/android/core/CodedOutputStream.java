/*
 * Encodes fields into an internal buffer that reaches the wrapped stream only when the buffer is
 * full or on flush, so nothing is written before then. Each write method emits a tag built by
 * WireTag.makeTag and then the payload. Each static compute method mirrors one write, so callers
 * can size a message before writing it. The class has no synchronization and never closes the
 * stream.
 */
package com.crashlytics.android.core;

import java.io.Flushable;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes protobuf wire format: varints (wire type 0), length-delimited bytes (2) and little-endian
 * 32-bit values (5), buffered. The compute methods give the exact number of bytes that the
 * matching write method emits, tag included. Call flush when done.
 */
final class CodedOutputStream implements Flushable {
    private static final int DEFAULT_BUFFER_SIZE = 4096;
    private static final int LITTLE_ENDIAN_32_SIZE = 4;

    private final OutputStream output;
    private final byte[] buffer;
    /**
     * Next free index in buffer; the bytes before it are pending and not yet written to output.
     */
    private int position;

    private CodedOutputStream(OutputStream output, byte[] buffer) {
        this.output = output;
        this.buffer = buffer;
        this.position = 0;
    }

    /**
     * Each instance gets its own fresh buffer; the caller keeps ownership of the OutputStream.
     */
    static CodedOutputStream newInstance(OutputStream output) {
        return new CodedOutputStream(output, new byte[DEFAULT_BUFFER_SIZE]);
    }

    void writeTag(int fieldNumber, int wireType) throws IOException {
        writeRawVarint32(WireTag.makeTag(fieldNumber, wireType));
    }

    void writeRawVarint32(int value) throws IOException {
        // Emits seven bits per byte, low bits first, and sets the high bit while more bytes
        // follow; e.g. 300 gives 0xAC then 0x02. The unsigned shift makes a negative int end after
        // five bytes.
        while ((value & ~0x7F) != 0) {
            writeRawByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeRawByte(value);
    }

    private void writeRawVarint64(long value) throws IOException {
        while ((value & ~0x7FL) != 0) {
            // The cast keeps the low bits before masking; a negative long takes ten bytes because
            // 64 bits need ten groups of seven.
            writeRawByte(((int) value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeRawByte((int) value);
    }

    private void writeRawLittleEndian32(int value) throws IOException {
        // Low byte first; writeRawByte's cast drops the higher bits, so the sign bits from the
        // arithmetic shifts never reach the output.
        writeRawByte(value);
        writeRawByte(value >> 8);
        writeRawByte(value >> 16);
        writeRawByte(value >> 24);
    }

    private void writeRawByte(int value) throws IOException {
        // Flushes before storing, and only when the buffer is full, so position never passes the
        // buffer's length.
        if (this.position == this.buffer.length) {
            flushBuffer();
        }
        this.buffer[this.position++] = (byte) value;
    }

    private void writeRawBytes(ByteString value) throws IOException {
        int offset = 0;
        int remaining = value.size();
        while (remaining > 0) {
            if (this.position == this.buffer.length) {
                flushBuffer();
            }
            // Takes the smaller of what remains and the buffer's free space; e.g. 5000 bytes into
            // an empty buffer go as 4096, a flush, then 904.
            int count = Math.min(remaining, this.buffer.length - this.position);
            value.copyTo(this.buffer, offset, this.position, count);
            this.position += count;
            offset += count;
            remaining -= count;
        }
    }

    void writeBytes(int fieldNumber, ByteString value) throws IOException {
        // Writes the tag, then the byte count as a varint, then the raw bytes; an empty value
        // still writes the tag and a zero length.
        writeTag(fieldNumber, 2);
        writeRawVarint32(value.size());
        writeRawBytes(value);
    }

    void writeUInt64(int fieldNumber, long value) throws IOException {
        writeTag(fieldNumber, 0);
        writeRawVarint64(value);
    }

    void writeUInt32(int fieldNumber, int value) throws IOException {
        writeTag(fieldNumber, 0);
        writeRawVarint32(value);
    }

    /**
     * A negative value is sign-extended to 64 bits, so it takes ten bytes.
     */
    void writeInt32(int fieldNumber, int value) throws IOException {
        writeTag(fieldNumber, 0);
        // The 64-bit path sign-extends the int, so -1 becomes nine 0xFF bytes followed by 0x01.
        if (value >= 0) {
            writeRawVarint32(value);
        } else {
            writeRawVarint64(value);
        }
    }

    void writeBool(int fieldNumber, boolean value) throws IOException {
        writeTag(fieldNumber, 0);
        // A bool is a single varint byte, 0 or 1, so it needs no varint loop.
        writeRawByte(value ? 1 : 0);
    }

    void writeFloat(int fieldNumber, float value) throws IOException {
        writeTag(fieldNumber, 5);
        // The raw bits are written unchanged, NaN payloads included, as four little-endian bytes
        // under wire type 5.
        writeRawLittleEndian32(Float.floatToRawIntBits(value));
    }

    void writeFixed32(int fieldNumber, int value) throws IOException {
        writeTag(fieldNumber, 5);
        writeRawLittleEndian32(value);
    }

    static int computeTagSize(int fieldNumber) {
        // Always passes wire type 0, so every kind of field gets the same tag size, the
        // length-delimited and 32-bit ones included.
        return computeRawVarint32Size(WireTag.makeTag(fieldNumber, 0));
    }

    static int computeRawVarint32Size(int value) {
        // Checks which 7-bit groups hold set bits; e.g. 300 has bits above bit 7 but none above
        // bit 14, so it takes 2. Any negative int has its top bit set and takes 5.
        if ((value & (~0 << 7)) == 0) {
            return 1;
        }
        if ((value & (~0 << 14)) == 0) {
            return 2;
        }
        if ((value & (~0 << 21)) == 0) {
            return 3;
        }
        if ((value & (~0 << 28)) == 0) {
            return 4;
        }
        return 5;
    }

    private static int computeRawVarint64Size(long value) {
        // Counts seven-bit groups exactly as writeRawVarint64 emits them; zero still takes one
        // byte.
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    static int computeBytesSize(int fieldNumber, ByteString value) {
        // Adds up the tag, the varint length prefix and the payload; e.g. 200 bytes with a
        // one-byte tag give 1 + 2 + 200 = 203.
        return computeTagSize(fieldNumber) + computeRawVarint32Size(value.size()) + value.size();
    }

    static int computeUInt64Size(int fieldNumber, long value) {
        return computeTagSize(fieldNumber) + computeRawVarint64Size(value);
    }

    static int computeUInt32Size(int fieldNumber, int value) {
        return computeTagSize(fieldNumber) + computeRawVarint32Size(value);
    }

    static int computeInt32Size(int fieldNumber, int value) {
        // 10 matches the sign-extended path that writeInt32 takes for negative values.
        return computeTagSize(fieldNumber) + (value >= 0 ? computeRawVarint32Size(value) : 10);
    }

    static int computeBoolSize(int fieldNumber, boolean value) {
        // The value does not affect the size, since a bool is always one byte.
        return computeTagSize(fieldNumber) + 1;
    }

    static int computeFloatSize(int fieldNumber, float value) {
        // Four bytes whatever the value, matching writeRawLittleEndian32.
        return computeTagSize(fieldNumber) + LITTLE_ENDIAN_32_SIZE;
    }

    static int computeFixed32Size(int fieldNumber, int value) {
        return computeTagSize(fieldNumber) + LITTLE_ENDIAN_32_SIZE;
    }

    private void flushBuffer() throws IOException {
        // Writes only the filled part of the buffer; at position 0 it writes zero bytes.
        this.output.write(this.buffer, 0, this.position);
        this.position = 0;
    }

    @Override
    public void flush() throws IOException {
        // Empties the buffer first, so pending bytes reach the stream before the stream itself is
        // flushed.
        flushBuffer();
        this.output.flush();
    }
}
