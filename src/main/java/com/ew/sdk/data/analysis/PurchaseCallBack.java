/*
 * Receives a purchase check's result code together with a message for it.
 */
package com.ew.sdk.data.analysis;

/**
 * The outcome of a purchase check: 0 passed, 1 failed, 2 unknown, 3 not verified.
 */
public interface PurchaseCallBack {
    void onVerificationFinished(int code, String message);
}
