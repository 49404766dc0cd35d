/*
 * Holds a session id together with its file's name, size and timestamp, all set once in the
 * constructor.
 */
package com.crashlytics.android.core;

class SessionMetadata {
   public final long fileSize;
   public final String fileName;
   public final String sessionId;
   public final long timestamp;

   public SessionMetadata(long timestamp, long fileSize, String sessionId, String fileName) {
      this.timestamp = timestamp;
      this.fileSize = fileSize;
      this.sessionId = sessionId;
      this.fileName = fileName;
   }
}
