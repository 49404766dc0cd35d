/*
 * Static state shared across the SDK: the activity references, a main-thread handler, the callback
 * for a config reload, and listener lists for start and consent results. Listeners are added once
 * and kept; the notify methods call every registered listener on the caller's thread.
 */
package com.ew.sdk.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The activities the SDK works with, its handlers and the listeners waiting for the config, the
 * start result and the user's consent.
 */
public final class ActivityStore {
    /** The activity in front (resumed last). */
    public static volatile Activity currentActivity;
    /** The activity created last. */
    public static volatile Activity activity;
    /** The first activity that started the SDK. */
    public static volatile Activity mainActivity;
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Ad loads and the views they show (banner swap, native re-show, task pop-ups): the main thread. */
    public static final Handler handler = mainHandler;
    /**
     * Replaced by every load call; read when a config has been applied.
     */
    public static volatile CallHandler configLoadedCallback;

    /**
     * Copy-on-write lists, so a listener can add another during a notify without error; the notify
     * loop does not see the addition.
     */
    private static final List<InitListener> INIT_LISTENERS = new CopyOnWriteArrayList<InitListener>();
    private static final List<ConsentListener> CONSENT_LISTENERS = new CopyOnWriteArrayList<ConsentListener>();

    private ActivityStore() {
    }

    /** Fetches the config again; the callback runs once it has been applied. */
    public static void load(CallHandler callback) {
        // Stored before the fetch starts, so it is in place when the config is applied; a second
        // load before then replaces the first callback.
        configLoadedCallback = callback;
        ConfigLoader.updateData();
    }

    public static void addInitListener(InitListener listener) {
        INIT_LISTENERS.add(listener);
    }

    public static void addConsentListener(ConsentListener listener) {
        CONSENT_LISTENERS.add(listener);
    }

    public static void notifyInitResult(int result) {
        // Listeners added after a notify do not get that result again.
        for (InitListener listener : INIT_LISTENERS) {
            listener.onInitResult(result);
        }
    }

    public static void notifyConsent(boolean agreed) {
        for (ConsentListener listener : CONSENT_LISTENERS) {
            if (agreed) {
                listener.agree();
            } else {
                listener.disagree();
            }
        }
    }
}
