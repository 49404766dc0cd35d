/* Stand-in for the ad-network SDK class of this name (ad services are not rebuilt): only the members that the project's com.facebook.ads.internal files call. */
package com.facebook.ads.internal.d;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Image cache. Nothing is downloaded here; a malformed URL fails as a download would.
 */
public class c {
    private c() {
    }

    public static c a(Context context) {
        return new c();
    }

    public void a(String url) {
        try {
            new URL(url);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
