/*
 * Immutable holder for a user id, name and email, any of which may be null.
 */
package com.crashlytics.android.core;

public class UserMetadata
{
    public static final UserMetadata EMPTY;
    public final String userEmail;
    public final String userId;
    public final String userName;
    
    static {
        // Shared instance with all three fields null, built by the no-argument constructor.
        EMPTY = new UserMetadata();
    }
    
    public UserMetadata() {
        this(null, null, null);
    }
    
    public UserMetadata(final String userId, final String userName, final String userEmail) {
        this.userId = userId;
        this.userName = userName;
        this.userEmail = userEmail;
    }
}
