/*
 * Exposes one shared object that answers ad-readiness queries and relays messages by handing each
 * call straight to static members of the adboost package.
 */
package com.ew.sdk.ads;

import com.ew.sdk.adboost.SelfAgent;
import com.ew.sdk.adboost.message.MessageSender;
import com.ew.sdk.adboost.InterstitialManager;

public class AdBoostBridge {

    private static AdBoostBridge instance = new AdBoostBridge();
    
    private AdBoostBridge(){}
    
    public static AdBoostBridge getInstance() {
        if (instance == null) {
            instance = new AdBoostBridge();
        }
        return instance;
    }

    public boolean isOfferReady() {
        return SelfAgent.hasOffer();
    }

    public void forwardMessage(String message) {
        MessageSender.send(message);
    }

    public boolean isEnabled() {
        // Reads InterstitialManager's static hasShowExit flag on every call rather than caching it
        // here.
        return InterstitialManager.hasShowExit;
    }
}
