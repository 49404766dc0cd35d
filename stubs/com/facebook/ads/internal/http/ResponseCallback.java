/* Stand-in for the ad-network SDK class of this name (ad services are not rebuilt): only the members that the project's com.facebook.ads.internal files call. */
package com.facebook.ads.internal.http;

public interface ResponseCallback {
    void onResponse(NetworkResponse networkResponse);

    void onError(Exception e);
}
