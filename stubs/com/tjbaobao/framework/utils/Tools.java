// Replacement for the com.tjbaobao.framework library (served by no registry), written from this
// project's callers: only the members they call, with the behaviour they rely on.
package com.tjbaobao.framework.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.tjbaobao.framework.base.BaseApplication;

import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers on the Application context: sizes, assets, resources, the app's preferences,
 * mail and store intents, toasts and the too-quick-click guard.
 */
public class Tools {

    private static final String TAG = "Tools";
    private static final String PREFERENCES_NAME = "app_config";
    private static final long CLICK_INTERVAL_MS = 500;
    private static long lastClickTime;
    /** The Application of the last accepted click: a new one (a new process) starts afresh. */
    private static Context lastClickContext;

    private static Context context() {
        return BaseApplication.getContext();
    }

    /**
     * True when this click comes less than half a second after the last accepted one; callers
     * then ignore it. A click that is let through starts a new interval.
     */
    public static synchronized boolean canOnclik() {
        long now = SystemClock.uptimeMillis();
        if (lastClickContext == context() && now - lastClickTime < CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickContext = context();
        lastClickTime = now;
        return false;
    }

    public static int dpToPx(int dp) {
        return (int) (dp * context().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A large or extra-large screen. */
    public static boolean isPad() {
        int size = context().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenWidth() {
        return context().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return context().getResources().getDisplayMetrics().heightPixels;
    }

    /** The asset's stream, or null when there is no such asset. */
    public static InputStream getAssetsInputSteam(String fileName) {
        try {
            return context().getAssets().open(fileName);
        } catch (IOException e) {
            return null;
        }
    }

    public static String getResString(int id) {
        return context().getResources().getString(id);
    }

    private static SharedPreferences preferences() {
        return context().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored value of key, read as the type of valueDef (Boolean, Integer, Long, Float or
     * String); valueDef when nothing is stored.
     */
    public static Object getSharedPreferencesValue(String key, Object valueDef) {
        SharedPreferences preferences = preferences();
        if (!preferences.contains(key)) {
            return valueDef;
        }
        if (valueDef instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) valueDef);
        } else if (valueDef instanceof Integer) {
            return preferences.getInt(key, (Integer) valueDef);
        } else if (valueDef instanceof Long) {
            return preferences.getLong(key, (Long) valueDef);
        } else if (valueDef instanceof Float) {
            return preferences.getFloat(key, (Float) valueDef);
        } else if (valueDef instanceof String) {
            return preferences.getString(key, (String) valueDef);
        }
        return preferences.getAll().get(key);
    }

    /**
     * Stores value under key with its own type; null removes the key.
     */
    public static void setSharedPreferencesValue(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /** The manifest's application meta-data value for key, or valueDef when it is absent. */
    public static Object getAppMetaData(String key, Object valueDef) {
        try {
            ApplicationInfo info = context().getPackageManager()
                    .getApplicationInfo(context().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.containsKey(key)) {
                return metaData.get(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no application info", e);
        }
        return valueDef;
    }

    /** Opens a mail to email with content as its text. */
    public static void feedback(Context context, String email, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_TEXT, content);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no mail app", e);
        }
    }

    /**
     * Opens this app's page in the Play Store app; false when that app is not there.
     */
    public static boolean rate() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context().getPackageName()));
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Shows text in a short toast, from any thread. */
    public static void showToast(final String text) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context(), text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void printLog(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    /**
     * Gives the view the theme's touch feedback background (borderless when asked) and makes it
     * clickable.
     */
    public static void setOnclickBackground(View view, boolean borderless) {
        int attr = borderless ? android.R.attr.selectableItemBackgroundBorderless
                : android.R.attr.selectableItemBackground;
        TypedArray typedArray = view.getContext().obtainStyledAttributes(new int[]{attr});
        view.setBackground(typedArray.getDrawable(0));
        typedArray.recycle();
        view.setClickable(true);
    }
}
