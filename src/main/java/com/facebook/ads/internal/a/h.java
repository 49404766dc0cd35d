/*
 * Action with no action type that reads "type" and "priority" from its Uri's query parameters and
 * forwards them, with its stored map and the inherited c, to b.a.
 */
package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

class h extends a {

    private static final String do__2 = "h";
    private final Uri if__2;
    private final Map<String, String> for_;

    h(Context context, com.facebook.ads.internal.m.c adConfig, String str, Uri uri, Map<String, String> map) {
        super(context, adConfig, str);
        this.if__2 = uri;
        for_ = map;
    }

    @Override
    public com.facebook.ads.internal.j.a.a_2 a() {
        return null;
    }

    @Override
    public void b() {
        com.facebook.ads.internal.m.e loadPriority = com.facebook.ads.internal.m.e.IMMEDIATE;
        String queryParameter = if__2.getQueryParameter("priority");
        // The priority is an ordinal into m.e.values(), e.g. "1" picks the second constant; an
        // empty, non-numeric or out-of-range value leaves IMMEDIATE.
        if (!TextUtils.isEmpty(queryParameter)) {
            try {
                loadPriority = com.facebook.ads.internal.m.e.values()[Integer.valueOf(queryParameter).intValue()];
            } catch (Exception unused) {
            }
        }
        b.a(c, for_, if__2.getQueryParameter("type"), loadPriority);
    }
}
