/*
 * Hosts one banner ad view and refreshes it on a timer while the layout is attached and visible.
 * Attaching it or making it visible posts RefreshTask on a new Handler, and detaching it or making
 * it invisible removes that task. Each run of the task checks shouldLoad, then calls loadNextAd.
 * loadNextAd picks an ad record, takes the matching ready BannerAd adapter, sizes this layout with
 * layoutBanner and hands the view to BannerAddTask through pendingView. BannerAddTask swaps the
 * child on ActivityStore.handler. layoutBanner also rotates and shifts the layout for orientation
 * codes 3 and 5, and scaleToFit rescales it into a given box.
 */
package com.ew.sdk.ads.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ew.sdk.common.AdControlUtil;
import com.ew.sdk.common.Logger;
import com.ew.sdk.common.ViewTransformer;
import com.ew.sdk.ads.AdManager;
import com.ew.sdk.ads.AdsAgent;
import com.ew.sdk.ads.adapters.BannerAd;
import com.ew.sdk.ads.adapters.heyzap.HeyzapBannerAd;
import com.ew.sdk.ads.common.AdLayoutConfig;
import com.ew.sdk.ads.common.AdSize;
import com.ew.sdk.ads.common.AdStrategy;
import com.ew.sdk.ads.model.AdConfig2;
import com.ew.sdk.ads.model.AdRecord;
import com.ew.sdk.plugin.ActivityStore;

public class AdView extends RelativeLayout {
    private AdRecord adModel;
    private BannerAd banner;
    /**
     * Set by loadNextAd and read by BannerAddTask when the posted task runs, so the view added is
     * the latest one assigned, not necessarily the one current at post time.
     */
    View pendingView;
    private int bannerHeight;
    private int bannerGravity;
    /**
     * startRefresh creates this only when it is null and stopRefresh clears it, so repeated starts
     * do not stack a second chain of RefreshTask posts.
     */
    Handler refreshHandler;
    /**
     * Delay in milliseconds; RefreshTask overwrites it after each load with the configured banner
     * refresh seconds times 1000.
     */
    int refreshInterval = 5000;
    private Runnable refreshTask = new RefreshTask(this);

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children sit bottom-centred inside this layout.
        this.setGravity(Gravity.BOTTOM | Gravity.CENTER);
    }

    public void setBannerGravity(int gravity) {
        bannerGravity = gravity;
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    /**
     * @param maxW 要适配到的宽
     * @param maxH 要适配到的高
     */
    public void scaleToFit(int maxW, int maxH) {
        // Expects layout params already set with pixel width and height, as layoutBanner leaves
        // them; null params throw here.
        ViewGroup.LayoutParams params = this.getLayoutParams();
        int h = params.height;
        int w = params.width;
        /* 宽高的缩放比较小的一个作为缩放值，即按照中心进行等比例缩放 */
        float scaleY = w * 1.0f / h * 1.0f < maxW * 1.0f / maxH * 1.0f ? maxH * 1.0f / h : maxW * 1.0f / w;
        // The scale is the smaller of maxH/h and maxW/w, so the whole layout fits. Example: w=320,
        // h=50, maxW=640, maxH=200 gives 6.4, which is not below 3.2, so the scale is 640/320=2.
        // The shifts use integer division before the float conversion: (50-200)/2 is -75, so
        // translationY is +75, and X moves by -((320-640)/2)=160.
        float translationY = (h - maxH) / 2;
        ViewTransformer.setTranslationX(this, -(float) ((w - maxW) / 2));
        ViewTransformer.setTranslationY(this, -translationY);
        ViewTransformer.setScaleX(this, scaleY);
        ViewTransformer.setScaleY(this, scaleY);
        // Clears any 90-degree rotation that layoutBanner may have applied.
        ViewTransformer.setRotation(this, 0f);
    }

    public BannerAd getBanner() {
        return banner;
    }

    private void layoutBanner(View view) {
        int adWidth;
        int adHeight;
        // Style 0 uses a fixed 320x50 dp banner converted to pixels by AdSize.density, so density
        // 2 gives 640x100. Any other style spans the width pixels for orientation 0, or the height
        // pixels otherwise, and takes the view's own unconstrained measured height.
        if (AdConfig2.getInstance().bannerStyle == 0) {
            adWidth = (int) (AdSize.density * 320);
            adHeight = (int) (AdSize.density * 50);
        } else {
            if (AdLayoutConfig.orientation == 0) {
                adWidth = AdSize.getWidthPixels();
            } else {
                adWidth = AdSize.getHeightPixels();
            }
            int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, widthSpec);
            adHeight = view.getMeasuredHeight();
        }
        // The cast requires the parent to supply FrameLayout params. Another type throws
        // ClassCastException, which loadNextAd catches and logs. Null params get fresh ones.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(adWidth, adHeight);
        }
        params.width = adWidth;
        params.height = adHeight;
        this.setLayoutParams(params);
        bannerHeight = adHeight;
        if (AdLayoutConfig.orientation == 0) {
            params.gravity = bannerGravity | Gravity.CENTER_HORIZONTAL;
            return;
        } else {
            params.gravity = Gravity.CENTER_HORIZONTAL;
        }
        // Only codes 3 and 5 rotate the layout, by +90 and -90 degrees, and only when
        // bannerGravity is exactly BOTTOM or TOP; other codes stay centred with no transform.
        // Example, code 3 with BOTTOM, getHeightPixels 1080, getWidthPixels 1920 and bannerHeight
        // 150: translationY is 540-75=465 and translationX is -(960-75)=-885.
        switch (AdLayoutConfig.orientation) {

            case 3:
                if (bannerGravity == Gravity.BOTTOM) {
                    ViewTransformer.setTranslationY(this, AdSize.getHeightPixels() / 2 - bannerHeight / 2);
                    ViewTransformer.setRotation(this, 90);
                    ViewTransformer.setTranslationX(this, -(AdSize.getWidthPixels() / 2 - bannerHeight / 2));
                } else if (bannerGravity == Gravity.TOP) {
                    ViewTransformer.setTranslationY(this, AdSize.getHeightPixels() / 2 - bannerHeight / 2);
                    ViewTransformer.setRotation(this, 90);
                    ViewTransformer.setTranslationX(this, (AdSize.getWidthPixels() / 2 - bannerHeight / 2));
                }
                break;
            case 5:
                if (bannerGravity == Gravity.BOTTOM) {
                    ViewTransformer.setTranslationY(this, AdSize.getHeightPixels() / 2 - bannerHeight / 2);
                    ViewTransformer.setRotation(this, -90);
                    ViewTransformer.setTranslationX(this, (AdSize.getWidthPixels() / 2 - bannerHeight / 2));
                } else if (bannerGravity == Gravity.TOP) {
                    ViewTransformer.setTranslationY(this, AdSize.getHeightPixels() / 2 - bannerHeight / 2);
                    ViewTransformer.setRotation(this, -90);
                    ViewTransformer.setTranslationX(this, -(AdSize.getWidthPixels() / 2 - bannerHeight / 2));
                }
                break;
        }
    }

    public void loadNextAd() {
        try {
            // A null record skips straight to the preload at the end.
            adModel = AdStrategy.getInstance().getAdData("banner", null, true);
            if (adModel != null) {
                banner = AdManager.bannerAds.get(adModel.name);
                // An adapter that is missing or not ready leaves the current child in place.
                if (banner != null && banner.isReady()) {
                    View bannerView = banner.getBannerView();
                    if (bannerView == null) {
                        AdManager.preloadAdType("banner");
                        return;
                    }
                    // The record's name is overwritten with the adapter's network name before the
                    // success and show callbacks receive it.
                    adModel.name = banner.getNetworkName();
                    AdsAgent.listener.onAdLoadSucceeded(adModel);
                    layoutBanner(bannerView);
                    // Showing the same view again skips the swap but still reports onAdShow below.
                    if (getChildCount() == 0 || getChildAt(0) != bannerView) {
                        pendingView = bannerView;
                        ActivityStore.handler.post(new BannerAddTask(this));
                    }
                    AdsAgent.listener.onAdShow(adModel);
                    if (com.ew.sdk.ads.adapters.AdConfig2.isPlatformEnabled("heyzap")) {
                        HeyzapBannerAd.getInstance().onBannerShown();
                    }
                }
            }
            // Preloading runs after every attempt, whether or not a banner was shown; the
            // null-view branch preloads before returning early. Exceptions are logged and
            // swallowed, so RefreshTask still reschedules afterwards.
            AdManager.preloadAdType("banner");
        } catch (Exception e) {
            Logger.error("AdView loadNextAd e", e);
        }
    }

    /**
     * Any one check can veto loading: a limited banner, a true result from
     * AdsAgent.checkAdPermission, or no banner in AdManager.
     */
    final boolean shouldLoad() {
        if (AdControlUtil.isAdLimited("banner", null, null)) {
            return false;
        }
        if (AdsAgent.checkAdPermission("banner", null)) {
            return false;
        }
        if (!AdManager.hasBanner()) {
            return false;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRefresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startRefresh();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // GONE neither starts nor stops the refresh; only VISIBLE and INVISIBLE are handled.
        if (visibility == View.VISIBLE) {
            startRefresh();
        } else if (visibility == View.INVISIBLE) {
            stopRefresh();
        }
    }

    private void stopRefresh() {
        if (refreshHandler != null) {
            // Removes any pending run of the task, then drops the handler so the next startRefresh
            // can begin a new chain.
            refreshHandler.removeCallbacks(refreshTask);
            refreshHandler = null;
        }
    }

    private void startRefresh() {
        if (refreshHandler == null) {
            // The no-argument Handler binds to the calling thread's Looper, and the first refresh
            // runs on its next turn rather than after a delay.
            refreshHandler = new Handler();
            refreshHandler.post(refreshTask);
        }
    }
}
