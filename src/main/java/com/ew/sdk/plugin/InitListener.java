/*
 * Callback that receives the SDK start result code.
 */
package com.ew.sdk.plugin;

/**
 * Told the outcome of the SDK's start: 0 when tracking may begin, 1 while consent is pending.
 */
public interface InitListener {
    void onInitResult(int result);
}
