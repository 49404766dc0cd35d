/*
 * Bridges JavaScript in a WebView to static Java methods collected in a BridgeRegistry.
 * injectBridge writes a script that defines a global object with one nested object per method
 * group, appends the script of each registered ScriptProvider, and runs it through a javascript:
 * URL. dispatch works in the other direction. It parses a URL built on the bridge object name and
 * finds the group and method. It then invokes the method with the argument list its parameter
 * signature code selects, returning the result as a string or null.
 */
package com.ew.sdk.jsbridge;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ew.sdk.common.Logger;

import java.util.HashMap;
import java.util.Set;

public class JsBridge
{
    private static BridgeRegistry registry = BridgeRegistry.getInstance();

    /**
     * Registered when the class loads, so every injected bridge also carries the ready-callback
     * script.
     */
    static
    {
        registry.register(ReadyScriptBuilder.class);
    }

    public static JsBridge2 getRegistry()
    {
        return registry;
    }

    public static void injectBridge(WebView webView)
    {
        StringBuilder script = new StringBuilder();
        // The result has the form window.<name> = {group:{methods},group:{methods},}; with a comma
        // after every group, the last one included.
        script.append("window." + registry.getObjectName() + " = {");
        Set<String> kes = registry.getMethods().keySet();
        for (String group : kes)
        {
            script.append(group + ":{");
            HashMap<String, JsMethod> methodMap = registry.getMethods().get(group);
            Set<String> methodNames = methodMap.keySet();
            for (String name : methodNames)
            {
                JsMethod jsMethod = methodMap.get(name);
                script.append(jsMethod.toScript());
            }
            script.append("},");
        }
        script.append("};");

        for (Class<? extends ScriptProvider> providerClass : registry.getScriptProviders())
        {
            try
            {
                // Each provider is built through its no-argument constructor. A provider that
                // fails to build or throws is logged and skipped, while the rest are still
                // appended.
                ScriptProvider scriptProvider = providerClass.newInstance();
                script.append(scriptProvider.buildScript());
            } catch (Exception e)
            {
                Logger.logError(e);
            }
        }

        webView.loadUrl("javascript:" + script.toString());
    }

    public static String handleUrl(Activity activity, WebView webView, String url)
    {
        // Same as dispatch without a ResultHandler, so a method with code 51 receives null as its
        // handler.
        return dispatch(activity, webView, null, url);
    }

    public static String dispatch(Activity activity, WebView webView, ResultHandler handler, String url)
    {
        if (null == webView || TextUtils.isEmpty(url))
            return null;

        Object result = null;

        Uri uri = Uri.parse(url);
        String group = "";
        String methodName = "";
        String data = "";
        String id = "";

        // Only URLs that start with the bridge object name are parsed; any other URL keeps the
        // default values and goes on to the lookup below.
        if (url.startsWith(registry.getObjectName()))
        {
            // For a URL of the form <name>://ui:7/toast?hi, the host gives group "ui", the path
            // with slashes removed gives method "toast", the query gives data "hi" and the port
            // gives id "7". With no port, Uri reports -1, so id becomes "-1".
            group = uri.getHost();
            data = uri.getQuery();
            String path = uri.getPath();
            id = "" + uri.getPort();
            if (!TextUtils.isEmpty(path))
                methodName = path.replace("/", "");
        }

        if (registry.getMethods().containsKey(group))
        {
            HashMap<String, JsMethod> group2Map = registry.getMethods().get(group);
            if (null == group2Map)
                return null;

            if (group2Map.size() == 0)
                return null;

            if (!group2Map.containsKey(methodName))
                return null;

            JsMethod jsMethod = group2Map.get(methodName);
            if (null == jsMethod || null == jsMethod.getMethod())
                return null;

            if (jsMethod.getType() == -1)
                return null;

            // Argument lists by code, as the cases show: 11 passes data only; 22 passes activity
            // and data; 23 passes WebView and data; 21 passes data plus a JsInvocation holding the
            // WebView, method and id. 33 passes activity, WebView and data. 31 and 32 add a
            // JsInvocation after activity or WebView respectively, 41 passes all four, and 51
            // passes the ResultHandler and data. A code with no case invokes nothing.
            try
            {
                // dispatch by the parameter signature code of the bridged method
                switch (jsMethod.getType())
                {
                    case 11:
                        result = jsMethod.invoke(new Object[]{data});
                        break;
                    case 22:
                        result = jsMethod.invoke(activity, data);
                        break;
                    case 23:
                        result = jsMethod.invoke(webView, data);
                        break;
                    case 21:
                        result = jsMethod.invoke(data, new JsInvocation(webView, jsMethod, id));
                        break;

                    case 33:
                        result = jsMethod.invoke(activity, webView, data);
                        break;
                    case 31:
                        result = jsMethod.invoke(activity, data, new JsInvocation(webView, jsMethod, id));
                        break;
                    case 32:
                        result = jsMethod.invoke(webView, data, new JsInvocation(webView, jsMethod, id));
                        break;

                    case 41:
                        result = jsMethod.invoke(activity, webView, data, new JsInvocation(webView, jsMethod, id));
                        break;
                    case 51:
                        result = jsMethod.invoke(handler, data);
                        break;

                }

                // A null result, an unmatched URL and any exception thrown by the method all give
                // null to the caller.
                if (null != result)
                {
                    return result.toString();
                }

            } catch (Exception e)
            {
                Logger.logError(e);
            }
        }
        return null;
    }
}
