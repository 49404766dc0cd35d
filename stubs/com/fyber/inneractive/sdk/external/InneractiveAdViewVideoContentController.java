// Stand-in for the Fyber/Inneractive Marketplace SDK (com.fyber.inneractive.sdk.external), an ad
// network that is not rebuilt: plays an in-view video ad. No ad
// ever arrives, so it plays nothing.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdViewVideoContentController {
    public void setEventsListener(VideoContentListener listener) {
    }
}
