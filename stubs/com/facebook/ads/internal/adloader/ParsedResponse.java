/* Stand-in for the ad-network SDK class of this name (ad services are not rebuilt): only the members that the project's com.facebook.ads.internal files call. */
package com.facebook.ads.internal.adloader;

import com.facebook.ads.internal.serverconfig.ServerConfig;

/**
 * A parsed ad-server answer.
 */
public class ParsedResponse {
    public enum ResponseType {
        ADS,
        ERROR,
        UNKNOWN
    }

    private final ResponseType responseType;
    private final ServerConfig serverConfig;
    private final String nonce;
    private final String hash;
    private final String reportUrl;

    public ParsedResponse(ResponseType responseType, ServerConfig serverConfig, String nonce, String hash, String reportUrl) {
        this.responseType = responseType;
        this.serverConfig = serverConfig;
        this.nonce = nonce;
        this.hash = hash;
        this.reportUrl = reportUrl;
    }

    public ResponseType getResponseType() {
        return responseType;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public String getNonce() {
        return nonce;
    }

    public String getHash() {
        return hash;
    }

    public String getReportUrl() {
        return reportUrl;
    }
}
