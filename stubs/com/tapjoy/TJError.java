// Stand-in for the Tapjoy SDK (com.tapjoy), an ad network that is not rebuilt: why a request failed.
package com.tapjoy;

public class TJError {
    public final int code;
    public final String message;

    TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
