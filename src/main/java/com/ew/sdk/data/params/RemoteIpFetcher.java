/*
 * Runs on its own thread, fetching the public IP as plain text from a web service into the owning
 * NetworkParams and DataUtils. The owner's request flag is reset even on failure.
 */
package com.ew.sdk.data.params;

import com.ew.sdk.common.Logger;
import com.ew.sdk.common.net.HttpClient;
import com.ew.sdk.data.utils.DataUtils;

class RemoteIpFetcher implements Runnable {
    final NetworkParams owner;

    RemoteIpFetcher(NetworkParams owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.remoteIp = HttpClient.getInstance().get("http://api.ipify.org?format=text");
            Logger.debug("Statistics RequestParams getRemoteIp: " + owner.remoteIp);
            DataUtils.putValue("RemoteIp", owner.remoteIp);
        } catch (Exception e) {
            Logger.error(e);
        }
        owner.remoteIpRequested = false;
    }
}
