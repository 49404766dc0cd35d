// Stand-in for the Fyber/Inneractive Marketplace SDK (com.fyber.inneractive.sdk.external), an ad
// network that is not rebuilt: one request for an ad of a spot.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdRequest {
    /**
     * The spot id is not kept here, unlike the real request.
     */
    public InneractiveAdRequest(String spotId) {
    }
}
