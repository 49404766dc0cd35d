/* Stand-in for the ad-network SDK class of this name (ad services are not rebuilt): only the members that the project's com.facebook.ads.internal files call. */
package com.facebook.ads.internal.adloader;

import com.facebook.ads.internal.protocol.AdError;
import com.facebook.ads.internal.protocol.AdErrorException;
import com.facebook.ads.internal.protocol.NativeAdType;

import java.util.Map;

/**
 * One ad request: its type and parameters.
 */
public class AdRequest {
    public final NativeAdType adType;
    private final Map<String, String> params;
    private final Token token = new Token();

    public AdRequest(NativeAdType adType, Map<String, String> params) {
        this.adType = adType;
        this.params = params;
    }

    public Token getToken() {
        return token;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * A placement token; the stand-in has none to load.
     */
    public static class Token {
        public boolean isReady() {
            return false;
        }

        public void loadToken(TokenStore tokenStore) throws AdErrorException {
        }

        public AdError getError() {
            return null;
        }
    }
}
