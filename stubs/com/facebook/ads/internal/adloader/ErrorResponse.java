/* Stand-in for the ad-network SDK class of this name (ad services are not rebuilt): only the members that the project's com.facebook.ads.internal files call. */
package com.facebook.ads.internal.adloader;

import com.facebook.ads.internal.serverconfig.ServerConfig;

/**
 * An answer that reports an error.
 */
public class ErrorResponse extends ParsedResponse {
    private final int errorCode;
    private final String errorMessage;

    public ErrorResponse(ServerConfig serverConfig, int errorCode, String errorMessage) {
        super(ResponseType.ERROR, serverConfig, null, null, null);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
