/* Stand-in for the ad-network SDK class of this name (ad services are not rebuilt): only the members that the project's com.facebook.ads.internal files call. */
package com.facebook.ads.internal.j;

public class a {
    /**
     * Kinds of ad action.
     */
    public enum a_2 {
        OPEN_LINK
    }
}
