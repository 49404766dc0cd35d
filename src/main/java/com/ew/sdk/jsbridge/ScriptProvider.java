/*
 * Supplies a script that is added to the page after the bridge object.
 */
package com.ew.sdk.jsbridge;

/**
 * Script appended to the page after the bridge object is injected.
 */
public interface ScriptProvider {
    String buildScript();
}
