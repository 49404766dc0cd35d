/*
 * Gates full-screen, video and banner ads from the ad SDK behind a subscription flag and a
 * time-based cooldown. The static lastAdTime is the shared state: tryShowInterstitial reads it to
 * decide whether a new ad may show, and writes it both when an ad is shown and again when it
 * closes. markAdShown lets other code restart the same cooldown.
 */
package com.ixtafen.color.crystal.tinting.utils;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.ew.sdk.AdListener;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.ads.model.AdBase;
import com.tjbaobao.framework.utils.DeviceUtil;
import com.tjbaobao.framework.utils.Tools;
import com.tjbaobao.framework.utils.ValueTools;

public class AdManager {
    /**
     * Epoch milliseconds of the last interstitial show or close; zero until the first one.
     */
    private static long lastAdTime;

    public static int getOnlineInt(String key){
        return ValueTools.valueOf(SDKAgent.getOnlineParam(key));
    }

    /**
     * The view's layout params must be LinearLayout.LayoutParams, so the view has to sit inside a
     * LinearLayout; otherwise the cast throws ClassCastException.
     */
    public static <V extends LinearLayout> void setLayoutVisible(V view, boolean visible){
        if(visible){
            //目前最大广告高度(dp)
            int height=50;
            DeviceUtil.getScreenHeight();
            LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)view.getLayoutParams();
            layoutParams.height = Tools.dpToPx(height);
            view.setLayoutParams(layoutParams);
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
        }
    }

    public static void tryShowInterstitial(Activity activity) {
        if ((boolean) GameConfigUtil.IS_SUBSCRIBE.getValue()) {
            return;
        }
        int online = getOnlineInt("interstitial_ad");
        // The online value is read as seconds, and 0 falls back to 60 seconds; for example, 30
        // gives 30000 ms.
        int showTime = online == 0?1000 * 60:online*1000;
        if (System.currentTimeMillis() - lastAdTime > showTime
                || lastAdTime == 0) {
            if(SDKAgent.hasInterstitial("main")) {
                lastAdTime = System.currentTimeMillis();
                SDKAgent.showInterstitial("main");
                SDKAgent.setAdListener(new AdListener() {
                    @Override
                    public void onAdNoFound(AdBase adBase) {

                    }

                    @Override
                    public void onAdLoadSucceeded(AdBase adBase) {

                    }

                    @Override
                    public void onAdClosed(AdBase adBase) {
                        super.onAdClosed(adBase);

                        // Resetting the time here makes the cooldown count from when the user
                        // closes the ad rather than from when it opened.
                        lastAdTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onAdError(AdBase adBase, String s, Exception e) {

                    }
                });
            }

        }
    }

    public static void markAdShown(){
            lastAdTime = System.currentTimeMillis();
    }

    public static void showVideo() {
        SDKAgent.showVideo("main");
    }

    public static boolean hasVideo() {
        return SDKAgent.hasVideo("main");
    }

    public static void showBanner(Activity activity) {
        if(!(boolean)GameConfigUtil.IS_SUBSCRIBE.value() && SDKAgent.hasBanner("main")){
            SDKAgent.showBanner(activity);
        }
    }
}
