/*
 * Holds the config's push message and shows it once. load replaces the held JSON. hasPush compares
 * its id with the last shown id saved in the prefs. show posts a notification that relaunches the
 * app and then saves the id. notify is shared with OptPushManager and builds the channel, the
 * pending intent and the notification.
 */
package com.ew.sdk.adboost.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.ew.sdk.R;
import com.ew.sdk.common.Logger;
import com.ew.sdk.plugin.AppStarter;

import org.json.JSONObject;

/**
 * The push message of the config ("cfg"."push": {"id", "title", "content"}), shown once as a
 * notification that opens the app (launch extra "push_intent_click").
 */
public final class PushConfigManager {
    private static final String SHOWN = "adboost_push_shown";
    private static final String CHANNEL = "ew_adboost_push";
    private static final PushConfigManager INSTANCE = new PushConfigManager();
    /**
     * Empty until load runs, so hasPush is false before any config arrives.
     */
    private volatile JSONObject push = new JSONObject();

    private PushConfigManager() {
    }

    public static PushConfigManager getInstance() {
        return INSTANCE;
    }

    public void load(String json) {
        try {
            // A parse error keeps the previous push.
            push = TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
        } catch (Exception e) {
            Logger.logError("push config error", e);
        }
    }

    /** A push is set and was not shown yet. */
    public boolean hasPush() {
        String id = push.optString("id");
        // An id is compared rather than a shown flag, so a new id in the config brings its push
        // once again.
        return !TextUtils.isEmpty(id) && !id.equals(AppStarter.prefs.getString(SHOWN));
    }

    public static void show(Context context) {
        JSONObject push = INSTANCE.push;
        // Without a launch intent there is nothing to open, so nothing is shown and the push stays
        // pending.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.putExtra("push_intent_click", true);
        // push was read once into a local, so the title, content and id all come from one config
        // even if load runs meanwhile.
        notify(context, 1, push.optString("title"), push.optString("content"), intent);
        AppStarter.prefs.putString(SHOWN, push.optString("id"));
    }

    static void notify(Context context, int id, String title, String text, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Notification channels exist from API 26. Creating a channel that already exists only
        // updates it, so this can run on every notify.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.ew_adboost_push_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // The request code is the notification id, so the two kinds keep separate pending intents.
        // FLAG_UPDATE_CURRENT puts in the newest extras. FLAG_IMMUTABLE exists from API 23, so
        // older devices get no extra flag.
        PendingIntent pending = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
        // The app's own icon is the small icon, and auto-cancel removes the notification once it
        // is tapped.
        manager.notify(id, builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title).setContentText(text).setContentIntent(pending).setAutoCancel(true).build());
    }
}
