/*
 * Process-wide singleton holding everything the bridge injects into a page: the window object
 * name, each module's methods grouped by module name, and the script provider classes. Hosts fill
 * it through init, setBridgeName, registerModule and register. Injection and dispatch code read
 * the same live collections through the getters. The collections are plain, unsynchronized types.
 */
package com.ew.sdk.jsbridge;

import com.ew.sdk.common.Logger;
import com.ew.sdk.core.jsbridge.JsModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The bridge's one registry: the object name, the module methods by group and the script
 * providers.
 */
public class BridgeRegistry implements JsBridge2 {
    private static final BridgeRegistry INSTANCE = new BridgeRegistry();
    /**
     * Maps a group name to the method map that JsMethodScanner built for that module.
     */
    private final HashMap<String, HashMap<String, JsMethod>> methods = new HashMap<String, HashMap<String, JsMethod>>();
    private final List<Class<? extends ScriptProvider>> scriptProviders = new ArrayList<Class<? extends ScriptProvider>>();
    /**
     * Window name used when no name is set; it is read each time scripts are built.
     */
    private String objectName = "JsBridge";

    public static BridgeRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Class<? extends ScriptProvider> providerClass) {
        // A class already registered is ignored, so each provider appears once, in the order it
        // was first added.
        if (!scriptProviders.contains(providerClass)) {
            scriptProviders.add(providerClass);
        }
    }

    @Override
    public void init() {
        // Clears modules only; the bridge name and the script providers stay.
        methods.clear();
    }

    @Override
    public void setBridgeName(String name) {
        objectName = name;
    }

    @Override
    public void registerModule(Class<? extends JsModule> moduleClass) {
        try {
            // newInstance needs an accessible no-argument constructor; any failure is logged and
            // the module is left out.
            String group = moduleClass.newInstance().getModuleName();
            // A second module with the same group name replaces the first module's methods
            // entirely.
            methods.put(group, JsMethodScanner.buildMethodMap(group, moduleClass));
        } catch (Exception e) {
            Logger.logError("registerModule " + moduleClass, e);
        }
    }

    public String getObjectName() {
        return objectName;
    }

    /** The page's function window.&lt;objectName&gt;Ready, called once the bridge is injected. */
    public String getReadyName() {
        // E.g. with the name JsBridge the page function is JsBridgeReady.
        return objectName + "Ready";
    }

    public HashMap<String, HashMap<String, JsMethod>> getMethods() {
        return methods;
    }

    public List<Class<? extends ScriptProvider>> getScriptProviders() {
        return scriptProviders;
    }
}
