/*
 * Immutable byte sequence: copyFrom copies its input into a private array that no method writes
 * afterwards, so equality and the cached hash stay valid; callers read the bytes through copyTo or
 * a stream over that array.
 */
package com.crashlytics.android.core;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

final class ByteString {
  public static final ByteString EMPTY = new ByteString(new byte[0]);
  private final byte[] bytes;
  /**
   * Cached hash, where 0 means not yet computed; volatile so other threads see a stored value, and
   * a race only recomputes the same number.
   */
  private volatile int hash;

  private ByteString(byte[] bytes) {
    this.hash = 0;
    this.bytes = bytes;
  }

  public int size() {
    return this.bytes.length;
  }

  public static ByteString copyFrom(byte[] bytes, int offset, int size) {
    byte[] copy = new byte[size];
    System.arraycopy(bytes, offset, copy, 0, size);
    return new ByteString(copy);
  }

  public static ByteString copyFromUtf8(String text) {
    try {
      return new ByteString(text.getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException("UTF-8 not supported.", e);
    }
  }

  public void copyTo(byte[] target, int sourceOffset, int targetOffset, int size) {
    System.arraycopy(this.bytes, sourceOffset, target, targetOffset, size);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this)
      return true;
    if (!(o instanceof ByteString))
      return false;

    ByteString other = (ByteString)o;
    int localSize = this.bytes.length;

    if (localSize != other.bytes.length) {
      return false;
    }

    byte[] left = this.bytes;
    byte[] right = other.bytes;
    for (int index = 0; index < localSize; ++index) {
      if (left[index] != right[index])
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int localHash = this.hash;

    if (localHash == 0) {
      byte[] localBytes = this.bytes;
      int length = localBytes.length;
      localHash = length;

      for (int index = 0; index < length; ++index) {
        // Seeds with the length, then folds in signed bytes: for {1, 2}, 2*31+1=63, then
        // 63*31+2=1955.
        localHash = localHash * 31 + localBytes[index];
      }

      // A computed 0 becomes 1 so it isn't taken for "not cached" and recomputed on every call.
      if (localHash == 0) {
        localHash = 1;
      }

      this.hash = localHash;
    }

    return localHash;
  }

  public InputStream newInput() {
    return new ByteArrayInputStream(this.bytes);
  }
}
