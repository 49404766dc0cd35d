// Stand-in for the Fyber/Inneractive Marketplace SDK (com.fyber.inneractive.sdk.external), an ad
// network that is not rebuilt: shows an ad full screen. No ad
// ever arrives, so it shows nothing.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

public class InneractiveFullscreenUnitController extends InneractiveUnitController {
    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) {
    }

    public void addContentController(InneractiveFullscreenVideoContentController controller) {
    }

    public void show(Activity activity) {
    }
}
