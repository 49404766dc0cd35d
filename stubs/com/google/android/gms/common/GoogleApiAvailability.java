// Stand-in for Google Play services' availability check (play-services-base). The Play host here is
// the billing stand-in in stubs/com/android/billingclient, which is always present, so the check
// answers SUCCESS and the billing code runs on that stand-in.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private GoogleApiAvailability() { }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // The context is ignored here; the real check can also answer codes other than SUCCESS.
        return ConnectionResult.SUCCESS;
    }
}
