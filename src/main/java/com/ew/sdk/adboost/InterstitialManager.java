/*
 * Holds one AdLoader for the exit interstitial. Construction registers an
 * InterstitialManagerListener and starts loading, and show displays what the loader has.
 * ShowExitTask supplies the ExitCallback that receives the events.
 */
package com.ew.sdk.adboost;

import com.ew.sdk.common.Logger;
import com.ew.sdk.adboost.core.AdLoader;
import com.ew.sdk.adboost.listener.ExitCallback;
import com.ew.sdk.plugin.AppStarter;

/***
 * 交叉
 *
 */
public class InterstitialManager {
    /**
     * SelfAgent.showExit reads this flag to ignore another exit request; this class never sets it.
     */
    public static boolean hasShowExit;
    /**
     * Built during class initialization, so init loads with whatever AppStarter.app holds at that
     * moment.
     */
    private static InterstitialManager instance = new InterstitialManager();
    ExitCallback listener;
    private AdLoader adLoader = new AdLoader();

    public InterstitialManager() {
        init();
    }

    public static InterstitialManager getInstance() {
        return instance;
    }

    public void setListener(ExitCallback callback) {
        this.listener = callback;
    }

    public void show() {
        try {
            if (this.adLoader != null) {
                this.adLoader.show();
            }
        } catch (Exception e) {
            Logger.logError("Interstitial show e", e);

        }
    }

    public void init() {
        adLoader.setAdListener(new InterstitialManagerListener(this));
        adLoader.load(AppStarter.app);
    }
}
