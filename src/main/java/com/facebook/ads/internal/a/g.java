/*
 * Action that opens the Uri held in the "link" query parameter of its own Uri, after first passing
 * its stored map to the inherited a(Map).
 */
package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.Map;

class g extends a {

    private static final String do__2 = "g";

    private final Uri if__2;
    private final Map<String, String> for_;

    g(Context context, com.facebook.ads.internal.m.c adConfig, String str, Uri uri, Map<String, String> map) {
        super(context, adConfig, str);
        this.if__2 = uri;
        for_ = map;
    }

    @Override
    public com.facebook.ads.internal.j.a.a_2 a() {
        return com.facebook.ads.internal.j.a.a_2.OPEN_LINK;
    }

    @Override
    public void b() {
        a(for_);
        try {
            com.facebook.ads.internal.q.c.g.a(new com.facebook.ads.internal.q.c.g(), a_4, Uri.parse(this.if__2.getQueryParameter("link")), c);
        } catch (Exception e) {
            Log.d(do__2, "Failed to open link url: " + if__2.toString(), e);
        }
    }

}
