/*
 * Setup contract, implemented by BridgeRegistry, for naming the bridge and adding modules.
 */
package com.ew.sdk.jsbridge;

import com.ew.sdk.core.jsbridge.JsModule;

/**
 * The registry side of the bridge that a host sets up: the object name the page sees and the
 * modules whose methods it may call.
 */
public interface JsBridge2 {
    /** Starts a fresh set of modules. */
    void init();

    /**
     * Affects only scripts built after the call; pages that already have the bridge keep the old
     * name.
     */
    void setBridgeName(String name);

    void registerModule(Class<? extends JsModule> moduleClass);
}
