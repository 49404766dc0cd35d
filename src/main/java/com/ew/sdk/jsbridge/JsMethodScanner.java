/*
 * Turns the public static methods of a class into a name-to-JsMethod map for one group,
 * classifying each by the code ParamSignature gives its parameter types. Only the listed codes are
 * kept, so JsBridge.dispatch can count on a known argument list for every stored method.
 */
package com.ew.sdk.jsbridge;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

final class JsMethodScanner
{
    public static HashMap<String, JsMethod> buildMethodMap(final String group, final Class clazz)
    {
        HashMap<String, JsMethod> methods = new HashMap<String, JsMethod>();
        Method[] declaredMethods = clazz.getDeclaredMethods();

        for (final Method method : declaredMethods)
        {
            // The modifiers must equal exactly public plus static, so a method that is also final
            // or synchronized is skipped too.
            if (method.getModifiers() != (Modifier.PUBLIC | Modifier.STATIC))
                continue;

            final String noStaticMethodName = method.getName();
            if (null == noStaticMethodName)
                continue;
            Class[] parameterTypes = method.getParameterTypes();
            int type = ParamSignature.toCode(parameterTypes);
            switch (type)
            {
                case 11:
                case 51:
                case 22:
                case 23:
                case 33:
                    // Entries are keyed by name alone, so when two overloads both have accepted
                    // signatures, the one that getDeclaredMethods returns later replaces the
                    // earlier one.
                    methods.put(noStaticMethodName, JsMethod.create(false, group, method, type));
                    break;
                // signatures that receive a JsInvocation callback
                case 21:
                case 31:
                case 32:
                case 41:
                    methods.put(noStaticMethodName, JsMethod.create(true, group, method, type));
                    break;
            }

        }
        return methods;
    }

    /**
     * True when from is the same class as to or a subtype of it; a null on either side gives
     * false.
     */
    public static boolean isAssignable(Class from, Class to)
    {
        if (null == from || null == to)
            return false;

        return to.isAssignableFrom(from) || to.equals(from);

    }
}
