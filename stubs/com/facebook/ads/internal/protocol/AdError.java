/* Stand-in for the ad-network SDK class of this name (ad services are not rebuilt): only the members that the project's com.facebook.ads.internal files call. */
package com.facebook.ads.internal.protocol;

public class AdError {
    private final AdErrorType errorType;
    private final String message;

    public AdError(AdErrorType errorType, String message) {
        this.errorType = errorType;
        this.message = message;
    }

    public static AdError create(AdErrorType errorType, String message) {
        return new AdError(errorType, message);
    }

    public static AdError create(AdErrorException exception) {
        return exception.getAdError();
    }

    public String getMessage() {
        return message;
    }
}
