/*
 * Keeps one AdView per activity in a static map keyed by the activity's hashCode. The view is
 * created in onCreate, and onDestroy drops and detaches it. showBanner makes sure the view exists,
 * attaches it to the content or decor view the first time, sets its gravity, makes it visible and
 * remembers it as bannerView. hideBanner only makes the view invisible and leaves it attached.
 * closeBanner hides the last shown strip later on the UI thread through ViewHider.
 */
package com.ew.sdk.ads.manager;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ew.sdk.ads.AdManager;
import com.ew.sdk.ads.AdsAgent;
import com.ew.sdk.ads.common.AdLayoutConfig;
import com.ew.sdk.ads.view.AdView;
import com.ew.sdk.common.Logger;
import com.ew.sdk.plugin.ActivityStore;

import java.util.HashMap;
import java.util.Map;

/**
 * The banner strip: one view.AdView per activity, laid over the activity's screen at a gravity.
 * The strip loads and refreshes banners itself while it is attached and seen.
 */
public final class BannerManager {
    private static final BannerManager instance = new BannerManager();
    /**
     * onDestroy must run for each activity, or its view, which holds that activity, stays in this
     * map.
     */
    private static final Map<Integer, AdView> bannerViews = new HashMap<Integer, AdView>();
    /** The strip shown last. */
    View bannerView;
    /**
     * Starts at BOTTOM. A non-zero gravity given to showBanner replaces it for every later show,
     * in any activity.
     */
    private int gravity = Gravity.BOTTOM;

    private BannerManager() {
    }

    public static BannerManager getInstance() {
        return instance;
    }

    /** Makes the activity's strip, not shown yet. */
    public static void onCreate(Activity activity) {
        // A second onCreate for the same activity keeps the existing view, so repeated calls
        // create nothing new.
        if (!bannerViews.containsKey(activity.hashCode())) {
            bannerViews.put(activity.hashCode(), new AdView(activity));
        }
    }

    public static void onDestroy(Activity activity) {
        AdView view = bannerViews.remove(activity.hashCode());
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // bannerView is cleared only when it is this activity's view. The strip of another
        // activity stays remembered.
        if (view != null && instance.bannerView == view) {
            instance.bannerView = null;
        }
    }

    /** Whether banners may be shown and a network has one ready. */
    public boolean isBannerReady() {
        try {
            // A true answer from checkAdPermission means banners are not allowed, so the result is
            // false without asking AdManager. Any exception also gives false.
            if (AdsAgent.checkAdPermission("banner", null)) {
                return false;
            }
            return AdManager.hasBanner();
        } catch (Exception e) {
            Logger.logError("isBannerReady e", e);
        }
        return false;
    }

    /**
     * Shows the activity's strip at the gravity (Gravity.BOTTOM or TOP); a null activity means the
     * one in front, and gravity 0 keeps the last one.
     */
    public void showBanner(Activity activity, int gravity) {
        if (!AdLayoutConfig.bannerEnabled) {
            return;
        }
        if (gravity != 0) {
            this.gravity = gravity;
        }
        Activity host = activity == null ? ActivityStore.currentActivity : activity;
        if (host == null) {
            return;
        }
        // Creates the view if the activity never went through onCreate, so the lookup below finds
        // one.
        onCreate(host);
        AdView view = bannerViews.get(host.hashCode());
        view.setBannerGravity(this.gravity);
        // The view is attached only once. Later calls reuse the parent chosen the first time, even
        // if useContentView changes. The layout gravity set at attach time is not updated; only
        // setBannerGravity sees a new gravity.
        if (view.getParent() == null) {
            ViewGroup parent = AdLayoutConfig.useContentView ? (ViewGroup) host.findViewById(android.R.id.content)
                    : (ViewGroup) host.getWindow().getDecorView();
            parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, this.gravity | Gravity.CENTER_HORIZONTAL));
        }
        view.setVisibility(View.VISIBLE);
        // Remembered for closeBanner, which hides this view even after another activity comes to
        // the front.
        bannerView = view;
    }

    public void hideBanner(Activity activity) {
        Activity host = activity == null ? ActivityStore.currentActivity : activity;
        // Unlike showBanner, a missing view is not created here, so an activity that never showed
        // a banner is left alone.
        AdView view = host == null ? null : bannerViews.get(host.hashCode());
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /** Hides the strip shown last, on the UI thread: an interstitial or a native ad takes over. */
    public void closeBanner() {
        if (bannerView != null) {
            // Posting to mainHandler makes the view change on the UI thread, even when closeBanner
            // is called from another thread. ViewHider is handed this manager, not the view.
            ActivityStore.mainHandler.post(new ViewHider(this));
        }
    }
}
