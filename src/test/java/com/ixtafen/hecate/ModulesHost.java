/*
 * Gives the tests a screen that starts the SDK, and a polling helper that alternates real sleeps
 * with main-looper idling. Alternating both lets work from other threads and from the main thread
 * finish.
 */
package com.ixtafen.hecate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.ew.sdk.SDKAgent;
import com.ew.sdk.plugin.PluginConfig;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * A screen that starts the SDK as the app's screens do (SDKAgent.onCreate). With the SDK's test
 * Application it gets the stand-in config server's online params: a running holiday sale
 * ("sale_hecate") and three self-promotion apps ("native_ads").
 */
public class ModulesHost extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKAgent.onCreate(this);
    }

    /**
     * Checks the condition up to 500 times, 20 ms apart, draining the main looper each time. That
     * is about 10 s of sleeping in all; if the condition still fails, the final assertion fails
     * the test.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /** The first screen, once the SDK has applied the server's config. */
    public static ActivityController<ModulesHost> start() throws Exception {
        // The SDK must report needUpdate before the screen is built. After setup, the native_ads
        // param must be non-empty before the controller is returned.
        await(() -> PluginConfig.needUpdate);
        ActivityController<ModulesHost> controller = Robolectric.buildActivity(ModulesHost.class).setup();
        await(() -> !SDKAgent.getOnlineParam("native_ads").isEmpty());
        return controller;
    }
}
