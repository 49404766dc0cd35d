/* Stand-in for the ad-network SDK class of this name (ad services are not rebuilt): only the members that the project's com.facebook.ads.internal files call. */
package com.facebook.ads.internal.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.ads.internal.http.RequestHandle;

public class NetworkUtils {
    public enum ConnectionType {
        NONE,
        CONNECTED
    }

    public static ConnectionType getConnectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? ConnectionType.CONNECTED : ConnectionType.NONE;
    }

    public static RequestHandle createRequestHandle(Context context, boolean nativeAd) {
        return new RequestHandle();
    }
}
