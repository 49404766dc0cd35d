/*
 * Notifies the campaign's push ads one at a time, each only once. next walks the push ads and
 * returns the first package not yet recorded in the prefs. show notifies that ad and then records
 * it. shouldShow adds the user's on/off switch to the pending check.
 */
package com.ew.sdk.adboost.model;

import android.content.Context;

import com.ew.sdk.adboost.AdboostConfig;
import com.ew.sdk.plugin.AppStarter;

/**
 * The campaign's "push" ads, each notified once (opening its store page), while the user keeps
 * pushes on (SelfAgent.setPushEnable).
 */
public final class OptPushManager {
    private static final String NOTIFIED = "adboost_opt_push_notified";
    private static final OptPushManager INSTANCE = new OptPushManager();

    private OptPushManager() {
    }

    public static OptPushManager getInstance() {
        return INSTANCE;
    }

    private SelfAdData next() {
        // The notified packages live in one comma-wrapped string, such as ",a.b,c.d,". Wrapping
        // each name in commas keeps "a.b" from matching inside "a.bc".
        String notified = AppStarter.prefs.getString(NOTIFIED, ",");
        for (SelfAdData ad : AdDataStore.getAds("push")) {
            if (!notified.contains("," + ad.pkgName + ",")) {
                return ad;
            }
        }
        return null;
    }

    /** A push ad waits to be notified. */
    public boolean isPending() {
        return next() != null;
    }

    public boolean shouldShow() {
        return AdboostConfig.pushEnabled && isPending();
    }

    public void show(Context context) {
        SelfAdData ad = next();
        if (ad == null) {
            return;
        }
        // Notification id 2 keeps these apart from the config push, which uses id 1, so each kind
        // replaces only its own kind.
        PushConfigManager.notify(context, 2, ad.title, ad.desc, ad.getStoreIntent(context));
        // Recorded after notify, so if notify throws, the ad stays pending.
        AppStarter.prefs.putString(NOTIFIED, AppStarter.prefs.getString(NOTIFIED, ",") + ad.pkgName + ",");
    }
}
