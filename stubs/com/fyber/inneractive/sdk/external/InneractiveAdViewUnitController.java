// Stand-in for the Fyber/Inneractive Marketplace SDK (com.fyber.inneractive.sdk.external), an ad
// network that is not rebuilt: shows an ad inside a view. No ad
// ever arrives, so it binds nothing.
package com.fyber.inneractive.sdk.external;

import android.view.ViewGroup;

public class InneractiveAdViewUnitController extends InneractiveUnitController {
    public void setEventsListener(InneractiveAdViewEventsListener listener) {
    }

    public void addContentController(InneractiveAdViewVideoContentController controller) {
    }

    public void bindView(ViewGroup parent) {
    }
}
