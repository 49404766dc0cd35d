/*
 * Names the group under which a bridged module's methods are exposed to the page.
 */
package com.ew.sdk.core.jsbridge;

/**
 * A group of bridged methods: its public static methods are reachable from the page as
 * window.&lt;bridge&gt;.&lt;moduleName&gt;.&lt;method&gt;.
 */
public interface JsModule {
    String getModuleName();
}
