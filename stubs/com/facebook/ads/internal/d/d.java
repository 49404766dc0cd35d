/* Stand-in for the ad-network SDK class of this name (ad services are not rebuilt): only the members that the project's com.facebook.ads.internal files call. */
package com.facebook.ads.internal.d;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Video cache. Nothing is downloaded here, so the cached address of a video is its URL.
 */
public class d {
    private d() {
    }

    public static d a(Context context) {
        return new d();
    }

    public void a(String url) {
        try {
            new URL(url);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String b(String url) {
        return url;
    }
}
