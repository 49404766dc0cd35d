/* Stand-in for the ad-network SDK class of this name (ad services are not rebuilt): only the members that the project's com.facebook.ads.internal files call. */
package com.facebook.ads.internal.d;

/**
 * Told once whether all queued downloads succeeded (a) or one failed (b).
 */
public interface a {
    void a();

    void b();
}
