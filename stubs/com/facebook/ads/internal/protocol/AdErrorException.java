/* Stand-in for the ad-network SDK class of this name (ad services are not rebuilt): only the members that the project's com.facebook.ads.internal files call. */
package com.facebook.ads.internal.protocol;

public class AdErrorException extends Exception {
    private final AdError adError;

    public AdErrorException(AdError adError) {
        super(adError.getMessage());
        this.adError = adError;
    }

    public AdError getAdError() {
        return adError;
    }
}
