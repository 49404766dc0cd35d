/*
 * Base activity that passes each lifecycle step to SDKAgent and MobclickAgent. On every resume it
 * may also show an interstitial, unless a subclass clears showBanner or the stored remove-ad
 * config is true.
 */
package com.ixtafen.color.crystal.tinting.base;

import android.os.Bundle;

import com.ew.sdk.SDKAgent;
import com.ixtafen.color.crystal.tinting.utils.AdManager;
import com.ixtafen.color.crystal.tinting.utils.GameConfigUtil;
import com.tjbaobao.framework.tjbase.TJActivity;
import com.tjbaobao.framework.ui.BaseTitleBar;
import com.umeng.analytics.MobclickAgent;

public abstract class AppActivity extends TJActivity {

    /**
     * Subclasses set this to false to skip the interstitial attempt in onResume.
     */
    protected boolean showBanner = true;

    @Override
    protected void onInitValues(Bundle savedInstanceState) {

    }

    @Override
    protected void onInitTitleBar(BaseTitleBar titleBar) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before SDKAgent.onCreate runs for this activity.
        SDKAgent.autoShowPolicy(false);
        SDKAgent.onCreate(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        SDKAgent.onResume(this);

        MobclickAgent.onResume(this);
        // The config value is unboxed to a boolean, so it must hold a non-null Boolean.
        boolean removeAd = (Boolean) GameConfigUtil.GAME_BUG_IN_APP_REMOVE_BANNER_AD.value();
        if(showBanner&&!removeAd){
            AdManager.tryShowInterstitial(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        SDKAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // SDK teardown runs before super.onDestroy, while the activity is still alive.
        SDKAgent.onDestroy(this);
        super.onDestroy();

    }
}
