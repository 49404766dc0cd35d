// Stand-in for the Appnext SDK (com.appnext), an ad network that is not rebuilt: one of its callback
// types, which the ad layer's AppnextAdCallbacks only extends; no member of it is called.
package com.appnext.core.callbacks;

public interface OnAdClosed {
}
