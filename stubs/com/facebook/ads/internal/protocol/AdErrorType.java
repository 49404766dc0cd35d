/* Stand-in for the ad-network SDK class of this name (ad services are not rebuilt): only the members that the project's com.facebook.ads.internal files call. */
package com.facebook.ads.internal.protocol;

/**
 * Kinds of ad error, each with a numeric code of this stand-in's own.
 */
public enum AdErrorType {
    NETWORK_ERROR(1),
    LOAD_TOO_FREQUENTLY(2),
    PARSER_FAILURE(3),
    ERROR_MESSAGE(4),
    UNKNOWN_RESPONSE(5),
    AD_REQUEST_FAILED(6);

    private final int errorCode;

    AdErrorType(int errorCode) {
        this.errorCode = errorCode;
    }

    public static AdErrorType adErrorTypeFromCode(int errorCode, AdErrorType fallback) {
        for (AdErrorType type : values()) {
            if (type.errorCode == errorCode) {
                return type;
            }
        }
        return fallback;
    }
}
