/* Stand-in for the ad-network SDK class of this name (ad services are not rebuilt): only the members that the project's com.facebook.ads.internal files call. */
package com.facebook.ads.internal.adloader;

import com.facebook.ads.internal.serverconfig.ServerConfig;

/**
 * An answer that carries ads.
 */
public class AdResponse extends ParsedResponse {
    public AdResponse(ServerConfig serverConfig, String nonce, String hash, String reportUrl) {
        super(ResponseType.ADS, serverConfig, nonce, hash, reportUrl);
    }
}
