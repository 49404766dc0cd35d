/*
 * Callback through which the host receives a bridged method's result as a string.
 */
package com.ew.sdk.jsbridge;

/**
 * The host's receiver for results of methods taking (ResultHandler, String).
 */
public interface ResultHandler {
    void onResult(String result);
}
