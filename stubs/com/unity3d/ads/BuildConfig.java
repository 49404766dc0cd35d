// Stand-in for Unity Ads 2.x (com.unity3d.ads), an ad network that is not rebuilt: the SDK version the ad layer
// reads by reflection (AdsAgent checks for at least 2.0.8).
package com.unity3d.ads;

public final class BuildConfig {
    public static final String VERSION_NAME = "2.0.8";

    private BuildConfig() { }
}
