/* Stand-in for the ad-network SDK class of this name (ad services are not rebuilt): only the members that the project's com.facebook.ads.internal files call. */
package com.facebook.ads.internal.a;

import android.content.Context;

import java.util.Map;

/**
 * An action an ad runs when a link of its own is followed.
 */
public abstract class a {
    protected final Context a_4;
    protected final com.facebook.ads.internal.m.c b;
    protected final String c;

    public a(Context context, com.facebook.ads.internal.m.c adConfig, String token) {
        this.a_4 = context;
        this.b = adConfig;
        this.c = token;
    }

    public abstract com.facebook.ads.internal.j.a.a_2 a();

    public abstract void b();

    /**
     * Extra data of the action; the stand-in keeps none.
     */
    protected void a(Map<String, String> extraData) {
    }
}
