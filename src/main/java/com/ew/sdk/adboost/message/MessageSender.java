/*
 * A static-only helper with a private constructor. Each message is logged as an adboost event of
 * kind "message", with no package name.
 */
package com.ew.sdk.adboost.message;

import com.ew.sdk.adboost.AdType;
import com.ew.sdk.common.Logger;

/**
 * Messages the ad layer hands to the self-promotion part (ads.AdBoostBridge.forwardMessage): kept
 * in the SDK log.
 */
public final class MessageSender {
    private MessageSender() {
    }

    public static void send(String message) {
        Logger.logAdEvent(AdType.adboost, "message", null, message);
    }
}
