// Stand-in for the Fyber/Inneractive Marketplace SDK (com.fyber.inneractive.sdk.external), an ad
// network that is not rebuilt: makes the ad spots (see InneractiveAdSpot).
package com.fyber.inneractive.sdk.external;

public final class InneractiveAdSpotManager {
    private static final InneractiveAdSpotManager INSTANCE = new InneractiveAdSpotManager();

    private InneractiveAdSpotManager() { }

    public static InneractiveAdSpotManager get() {
        return INSTANCE;
    }

    public InneractiveAdSpot createSpot() {
        return new InneractiveAdSpot();
    }
}
