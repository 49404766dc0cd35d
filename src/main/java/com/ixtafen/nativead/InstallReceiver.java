/*
 * When it receives a broadcast, it connects to the install referrer service and waits for the
 * asynchronous setup result. On OK it reads the referrer details, hands them to
 * InstallReporter.uploadInstall and ends the connection. Other response codes are only logged.
 * Exceptions are caught both around the connection attempt and inside the OK branch, so nothing
 * propagates out of onReceive or the callback.
 */
package com.ixtafen.nativead;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AdLog.info("FirstLaunchReceiver onReceive");
        try {
            // Final so that the anonymous listener can use the same client to read the referrer
            // and close it.
            final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    // This runs later, after onReceive has already returned.
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            AdLog.info("InstallReferrer OK");
                            try {
                                InstallReporter.uploadInstall(referrerClient.getInstallReferrer());
                                // Reached only if reading the referrer and calling uploadInstall
                                // did not throw.
                                referrerClient.endConnection();
                            } catch (Exception e) {
                                e.printStackTrace();
                                AdLog.warn("InstallReferrer OK Exception " + e.getMessage());
                            }
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            AdLog.warn("InstallReferrer not supported");
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            AdLog.warn("Unable to connect to the service");
                            break;
                        default:
                            AdLog.warn("responseCode not found.");
                            break;
                    }
                }
                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        } catch (Exception e){
            e.printStackTrace();
            AdLog.info("FirstLaunchReceiver Exception " + e.getMessage());
        }
    }
}
