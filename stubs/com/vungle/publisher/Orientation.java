// Stand-in for the Vungle Publisher SDK: how a played ad is turned (see VunglePub).
package com.vungle.publisher;

public enum Orientation {
    /**
     * Vungle also has autoRotate.
     */
    matchVideo
}
