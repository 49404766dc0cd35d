// Stand-in for Google Play services' ConnectionResult: the code GoogleApiAvailability answers.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() { }
}
