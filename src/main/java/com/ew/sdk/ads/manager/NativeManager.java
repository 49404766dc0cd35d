/*
 * Places native ads into a transparent, bottom-aligned overlay layout that is kept for each
 * activity. Each overlay is attached to the activity's content view or decor view, as
 * AdLayoutConfig.useContentView says. One static currentNativeAd is shared by show, load, hide and
 * close. A native view is always detached from its old parent before it is added anywhere else.
 * Showing or fitting a native ad starts a preload of the next one. Closing notifies the listener
 * and may bring the banner back when the native/banner mutex is set.
 */
package com.ew.sdk.ads.manager;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ew.sdk.common.AdControlUtil;
import com.ew.sdk.common.Logger;
import com.ew.sdk.common.ViewTransformer;
import com.ew.sdk.ads.AdManager;
import com.ew.sdk.ads.AdsAgent;
import com.ew.sdk.ads.adapters.NativeAd2;
import com.ew.sdk.ads.common.AdLayoutConfig;
import com.ew.sdk.ads.common.AdSize;
import com.ew.sdk.ads.common.AdStrategy;
import com.ew.sdk.ads.model.AdConfig2;
import com.ew.sdk.ads.model.AdRecord;
import com.ew.sdk.plugin.ActivityStore;

import java.util.HashMap;
import java.util.Map;

public final class NativeManager {

    private static NativeManager instance = new NativeManager();
    private static NativeAd2 currentNativeAd;
    public static boolean nativeShowing = false;
    /**
     * Keyed by activity.hashCode(), so each activity has at most one overlay. An entry stays until
     * removeNativeLayout is called for that activity.
     */
    private static Map<Integer, RelativeLayout> nativeLayouts = new HashMap<Integer, RelativeLayout>();

    public static NativeManager getInstance() {
        return instance;
    }

    /**
     * Does nothing for an activity that already has an overlay, so calling it more than once is
     * harmless.
     */
    public static void addNativeLayout(Activity activity) {
        int id = activity.hashCode();
        if (!nativeLayouts.containsKey(id)) {
            RelativeLayout adLayout = new RelativeLayout(activity);
            adLayout.setBackgroundColor(Color.TRANSPARENT);//Set the background color
            adLayout.setGravity(Gravity.BOTTOM);//Bottom alignment

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup parent = AdLayoutConfig.useContentView ? (ViewGroup) activity.findViewById(android.R.id.content) : (ViewGroup) activity.getWindow().getDecorView();
            parent.addView(adLayout, params);
            nativeLayouts.put(id, adLayout);
        }
    }

    /**
     * Empties the overlay, detaches it from its parent, and forgets the activity; it does nothing
     * when the activity has no overlay.
     */
    public static void removeNativeLayout(Activity activity) {
        int id = activity.hashCode();
        if (nativeLayouts.containsKey(id)) {
            RelativeLayout layout = nativeLayouts.get(id);
            layout.removeAllViews();
            if (layout.getParent() != null) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
            nativeLayouts.remove(id);
        }
    }

    public static void postNativeVisibility(final ViewGroup view, final int type, final String pageName) {
        if (view == null) {
            return;
        }
        // Posting to the view runs the visibility task on the UI thread after the view's pending
        // layout; nothing is posted when no ad is ready.
        if (AdsAgent.isAdReady(type, pageName)) {
            view.post(new PostVisibilityTask(view, type, pageName));
        }
    }

    /**
     * Only a native view that is still attached is made visible; a detached view is left as it is.
     */
    public void showNativeView() {
        if (currentNativeAd != null && currentNativeAd.getAdView() != null
                && currentNativeAd.getAdView().getParent() != null) {
            currentNativeAd.getAdView().setVisibility(View.VISIBLE);
        }
    }

    public void showNative(Activity activity, int px, int py, int pwidth, int pheight, String pageName) {
        if (activity == null) return;
        // An overlay must already be registered for this activity, so a show before
        // addNativeLayout does nothing.
        if (hasNative(pageName) && nativeLayouts.containsKey(activity.hashCode())) {
            AdRecord currentAdInfo = AdStrategy.getInstance().getAdData("native", pageName, true);
            if (null != currentAdInfo) {
                currentNativeAd = AdManager.nativeAds.get(currentAdInfo.name);
                // Assumes the unit named by the record is in nativeAds; a missing unit throws
                // here.
                currentAdInfo.name = currentNativeAd.getNetworkName();
                Logger.log("NativeManager", "showNative", currentAdInfo.name, currentAdInfo.type, currentAdInfo.page, "will show");
                // Detaches the ad view from any previous parent first; an Android view with a
                // parent cannot be added to another layout.
                removeNativeView();
                View nativeView = currentNativeAd.getAdView();

                NativeManager.addNativeLayout(activity);
                nativeLayouts.get(activity.hashCode()).addView(nativeView);
                currentNativeAd.show(px, py, pwidth, pheight, pageName);
                currentNativeAd.getAdView().setVisibility(View.VISIBLE);
            }
            // The next native ad is preloaded whenever the page has a native ad, even if no record
            // was returned.
            getInstance().refreshNativeAd();
        }
    }

    /**
     * Selects the page's native unit and detaches it so the caller can place it itself. Returns
     * null for a blocked page, when there is no record, or when no unit is registered under the
     * record's name.
     */
    public NativeAd2 loadNative(String pageName) {
        if (AdControlUtil.isBlocked("native", pageName, null)) return null;
        AdRecord currentAdInfo = AdStrategy.getInstance().getAdData("native", pageName, true);
        if (null != currentAdInfo) {
            currentNativeAd = AdManager.nativeAds.get(currentAdInfo.name);
            removeNativeView();
            return currentNativeAd;
        }
        return null;
    }

    /**
     * Lays the view out at a fixed 320x250 dp and scales it evenly to fit inside pWidth x pHeight,
     * centered. Example at density 2 with a 300x300 area: w=640 and h=500, ratio 1.28 is not below
     * 1.0, so scale is 300/640 = 0.469, translation X is -170 and translation Y is -100.
     */
    public void fitNativeView(View view, int pWidth, int pHeight) {
        //Standard size 320 * 250
        int w = (int) (320 * AdSize.density);
        int h = (int) (250 * AdSize.density);
        if (view.getLayoutParams() != null) {
            ViewGroup.LayoutParams pm = view.getLayoutParams();
            pm.width = w;
            pm.height = h;
        }
        View mainView = view;
        float radio_w = 1.0f * w / h;
        float radio_p = 1.0f * pWidth / pHeight;
        // The tighter side decides the scale: when the area is relatively wider than the ad, the
        // height is used, otherwise the width.
        float scale = radio_w < radio_p ? pHeight * 1.0f / h : pWidth * 1.0f / w;
        // The translations move the view's center to the center of the target area, and the
        // scaling is done around that center. The integer division happens before the float
        // conversion, so odd differences lose half a pixel.
        float tran = ((h - pHeight) / 2);
        ViewTransformer.setTranslationX(mainView, -((w - pWidth) / 2));
        ViewTransformer.setTranslationY(mainView, -tran);
        ViewTransformer.setScaleX(mainView, scale);
        ViewTransformer.setScaleY(mainView, scale);
        ViewTransformer.setRotation(mainView, 0);

        getInstance().refreshNativeAd();
    }

    public void refreshNativeAd() {
        AdManager.preloadAdType("native");
    }

    public void hideNative() {
        try {
            if (null != currentNativeAd) {
                ViewGroup adView = (ViewGroup) currentNativeAd.getAdView();
                if (null != adView) {
                    // The hiding is posted to the UI thread of the current activity. A failure,
                    // such as having no current activity, is logged as a warning and not thrown.
                    ActivityStore.currentActivity.runOnUiThread(new HideNativeTask(this, adView));
                }
            }
        } catch (Exception e) {
            Logger.warn("hide native failed");
        }
    }

    public void closeNative() {
        try {
            if (null != currentNativeAd) {
                AdsAgent.listener.onAdClosed(currentNativeAd.adRecord);
                nativeShowing = false;
                //Judge whether to re-display the banner in the case of banner priority
                if (AdConfig2.getInstance().nativeBannerMutex == 1) {
                    Logger.log("NativeManager", "removeNative", currentNativeAd.adRecord.name, currentNativeAd.adRecord.type, currentNativeAd.adRecord.page, "show banner because banner_native_mutex = 1 and nativeShow = false");
                    BannerManager.getInstance().showBanner(null, 0);
                }
            }
            // Runs even when there is no current native ad; removeNativeView then does nothing.
            removeNativeView();
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    private void removeNativeView() {
        if (null != currentNativeAd) {
            final ViewGroup adView = (ViewGroup) currentNativeAd.getAdView();
            if (null != adView) {

                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
            }
        }
    }

    public boolean hasNative(String pageName) {
        try {
            // The permission check is made without the page name, so only the native-wide setting
            // applies here.
            if (AdsAgent.checkAdPermission("native", null)) {
                return false;
            }
            if (AdManager.hasNative(pageName)) {
                return true;
            }
        } catch (Exception e) {
            Logger.logError("hasNative error", e);
        }
        return false;
    }
}
