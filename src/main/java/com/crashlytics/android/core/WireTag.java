package com.crashlytics.android.core;

/**
 * Protobuf wire tags used by the writer.
 */
final class WireTag
{
    static final int TAG_END_GROUP_1;
    static final int TAG_LENGTH_3;
    static final int TAG_START_GROUP_1;
    static final int TAG_VARINT_2;
    
    static {
        TAG_START_GROUP_1 = makeTag(1, 3);
        TAG_END_GROUP_1 = makeTag(1, 4);
        TAG_VARINT_2 = makeTag(2, 0);
        TAG_LENGTH_3 = makeTag(3, 2);
    }
    
    // field number in the upper bits, wire type in the lowest three
    static int makeTag(final int fieldNumber, final int wireType) {
        // For example, makeTag(3, 2) is 3 << 3 | 2 = 26.
        return fieldNumber << 3 | wireType;
    }
}
