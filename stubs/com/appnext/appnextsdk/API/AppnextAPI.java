// Stand-in for the Appnext SDK (com.appnext), an ad network that is not rebuilt: the first commit
// names only the listener type nested here, which the ad layer's AppnextListener extends.
package com.appnext.appnextsdk.API;

public final class AppnextAPI {
    private AppnextAPI() { }

    public interface AppnextAdListener {
    }
}
