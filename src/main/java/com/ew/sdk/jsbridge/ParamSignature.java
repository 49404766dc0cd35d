/*
 * Maps a method's parameter types to the code the dispatcher uses, by comparing them against a
 * fixed table of allowed lists.
 */
package com.ew.sdk.jsbridge;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The code of a bridged method's parameter list, which JsBridge.dispatch fills accordingly:
 * 11 (String), 21 (String, JsInvocation), 22 (Activity, String), 23 (WebView, String),
 * 31 (Activity, String, JsInvocation), 32 (WebView, String, JsInvocation),
 * 33 (Activity, WebView, String), 41 (Activity, WebView, String, JsInvocation),
 * 51 (ResultHandler, String); -1 for any other list.
 */
final class ParamSignature {
    /**
     * Each row holds the code, then the expected argument types in order; rows are tried top to
     * bottom and the first match wins.
     */
    private static final Object[][] SIGNATURES = {
            {11, String.class},
            {21, String.class, JsInvocation.class},
            {22, Activity.class, String.class},
            {23, WebView.class, String.class},
            {31, Activity.class, String.class, JsInvocation.class},
            {32, WebView.class, String.class, JsInvocation.class},
            {33, Activity.class, WebView.class, String.class},
            {41, Activity.class, WebView.class, String.class, JsInvocation.class},
            {51, ResultHandler.class, String.class},
    };

    private ParamSignature() {
    }

    static int toCode(Class[] parameterTypes) {
        for (Object[] signature : SIGNATURES) {
            if (matches(signature, parameterTypes)) {
                // E.g. a method declared (Activity, String) matches the third row and gets 22.
                return (Integer) signature[0];
            }
        }
        return -1;
    }

    private static boolean matches(Object[] signature, Class[] parameterTypes) {
        // The length check comes first, so a list can only match a row with the same number of
        // types.
        if (signature.length - 1 != parameterTypes.length) {
            return false;
        }
        for (int i = 0; i < parameterTypes.length; i++) {
            // the argument dispatch passes must fit the declared parameter
            if (!JsMethodScanner.isAssignable((Class) signature[i + 1], parameterTypes[i])) {
                return false;
            }
        }
        return true;
    }
}
