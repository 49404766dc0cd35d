/*
 * Builds a script that reads the page's ready function, named by the registry, and, if it is a
 * function, calls it 100 ms later through setTimeout; any error in this is caught and ignored.
 */
package com.ew.sdk.jsbridge;

class ReadyScriptBuilder implements ScriptProvider
{
    BridgeRegistry registry = BridgeRegistry.getInstance();

    @Override
    public String buildScript()
    {
        String scriptTemplate = "var ready = window." + registry.getReadyName() + ";";
        scriptTemplate = "try{" + scriptTemplate +
                "if(ready && typeof(ready) === 'function')" +
                "{setTimeout(ready, 100)}" +
                "}catch(e){};";


        return scriptTemplate;
    }
}
