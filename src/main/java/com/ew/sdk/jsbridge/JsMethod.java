/*
 * Wraps one static module method. It produces the JavaScript entry that forwards page calls
 * through prompt, and it performs the reflective call. The script reads the registry's current
 * bridge name each time it is built. The type code, taken from ParamSignature, tells the
 * dispatcher which arguments to pass.
 */
package com.ew.sdk.jsbridge;

import java.lang.reflect.Method;

/**
 * One bridged static method of a module: the script entry that calls it from the page and the
 * reflective call that JsBridge.dispatch makes.
 * <p>
 * The page calls it as window.&lt;bridge&gt;.&lt;group&gt;.&lt;name&gt;(data, callback); the
 * entry hands the URL &lt;bridge&gt;://&lt;group&gt;[:&lt;id&gt;]/&lt;name&gt;?&lt;data&gt; to
 * prompt(), whose answer is the method's return value (the host's WebChromeClient.onJsPrompt
 * confirms it with JsBridge.handleUrl). A callback is kept under id until its JsInvocation answers.
 */
public class JsMethod {
    /**
     * When false, the script registers no callback and the URL carries no id.
     */
    private final boolean hasCallback;
    private final String group;
    private final Method method;
    /**
     * Code from ParamSignature giving the parameter list that dispatch must fill.
     */
    private final int type;

    private JsMethod(boolean hasCallback, String group, Method method, int type) {
        this.hasCallback = hasCallback;
        this.group = group;
        this.method = method;
        this.type = type;
    }

    public static JsMethod create(boolean hasCallback, String group, Method method, int type) {
        return new JsMethod(hasCallback, group, method, type);
    }

    public String toScript() {
        String bridge = "window." + BridgeRegistry.getInstance().getObjectName();
        String url = "'" + BridgeRegistry.getInstance().getObjectName() + "://" + group + "'";
        StringBuilder script = new StringBuilder(method.getName()).append(":function(data,callback){var id='';");
        if (hasCallback) {
            // Ids come from a per-page counter on the bridge object, starting at 1, so each
            // pending callback has its own key.
            script.append("if(typeof callback==='function'){var b=").append(bridge).append(";")
                    .append("b.cbId=(b.cbId||0)+1;b.callbacks=b.callbacks||{};b.callbacks[b.cbId]=callback;id=':'+b.cbId;}");
        }
        // Objects are sent as JSON text; strings and numbers as they are; null or undefined as
        // empty text, all URL-encoded.
        script.append("if(data!=null&&typeof data==='object'){data=JSON.stringify(data);}")
                .append("return prompt(").append(url).append("+id+'/").append(method.getName())
                .append("?'+encodeURIComponent(data==null?'':data));},");
        return script.toString();
    }

    public Method getMethod() {
        return method;
    }

    public int getType() {
        return type;
    }

    public Object invoke(Object... args) throws Exception {
        // Null receiver because bridged methods are static; arguments must match the declared
        // parameters or reflection throws.
        return method.invoke(null, args);
    }

    @Override
    public String toString() {
        return group + "." + method.getName();
    }
}
