// Stand-in for the Fyber/Inneractive Marketplace SDK (com.fyber.inneractive.sdk.external), an ad
// network that is not rebuilt: what shows a spot's ad, the
// supertype of its ad-view and fullscreen controllers. No ad ever arrives, so none shows anything.
package com.fyber.inneractive.sdk.external;

public abstract class InneractiveUnitController {
}
