/*
 * Forwards the scenario type, activity resume and pause, and process exit to Umeng's
 * MobclickAgent.
 */
package com.ew.sdk.data.analysis.platform;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * The SDK's Umeng calls; scenario 1 reports as a game, any other value as a normal app.
 */
public final class UmengPlatform {
    /**
     * Read only inside init, so a change made after init has no effect until init runs again; 0 or
     * any value other than 1 gives the normal type.
     */
    public static int scenario;

    private UmengPlatform() {
    }

    public static void init(Context context) {
        MobclickAgent.setScenarioType(context, scenario == 1
                ? MobclickAgent.EScenarioType.E_UM_GAME : MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onExit(Context context) {
        MobclickAgent.onKillProcess(context);
    }
}
