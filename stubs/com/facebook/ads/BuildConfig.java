// Stand-in for Facebook Audience Network (com.facebook.ads): the SDK version the ad layer reads by
// reflection (AdsAgent checks for at least 4.28.0).
package com.facebook.ads;

public final class BuildConfig {
    public static final String VERSION_NAME = "4.28.0";

    private BuildConfig() { }
}
