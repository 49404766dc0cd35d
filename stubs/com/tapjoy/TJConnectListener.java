// Stand-in for the Tapjoy SDK (com.tapjoy), an ad network that is not rebuilt: answers of Tapjoy.connect.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
