/*
 * Loads Inneractive ads into a native slot by rendering them through an ad-view unit controller
 * inside an inflated layout, then places that layout in the parent view on show. Each load builds
 * a new unit controller, video controller, spot and layout, while the request and event listeners
 * are created once in the constructor and reused. NativeRequestListener sets loaded, and show
 * clears it.
 */
package com.ew.sdk.ads.inneractive;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ew.sdk.R;
import com.ew.sdk.ads.adapters.NativeAd2;
import com.ew.sdk.ads.model.AdData;
import com.ew.sdk.common.Logger;
import com.ew.sdk.plugin.AppStarter;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.external.InneractiveAdViewVideoContentController;

public class InneractiveNativeAdapter extends NativeAd2 {
    private InneractiveAdViewUnitController unitController;
    private InneractiveAdSpot spot;
    private LinearLayout nativeLayout;
    private ViewGroup container;
    private InneractiveAdSpot.RequestListener requestListener;
    private InneractiveAdViewEventsListener eventsListener;
    private static InneractiveNativeAdapter instance = new InneractiveNativeAdapter();

    public static InneractiveNativeAdapter getInstance() {
        return instance;
    }

    private InneractiveNativeAdapter() {
        // Created once here and attached to every spot this adapter builds.
        requestListener = createRequestListener();
        eventsListener = createEventsListener();
    }

    @Override
    public void loadAd(AdData adData) {
        if (!InneractiveAdManager.wasInitialized()) {
            InneractiveSdkInitializer.init();
        }

        // 如果已经在加载中且传入了广告数据，则不再继续往下执行
        if (loading && adData != null) {
            return;
        }

        super.loadAd(adData);
        if (!canLoad()) {
            return;
        }

        String spotId = "";
        String[] splits = this.adData.adId.split("_");
        if (splits != null && splits.length == 2) {
            spotId = splits[1];
        }

        if (TextUtils.isEmpty(spotId)) {
            return;
        }

        // A new controller on each load means show binds the controller attached to the latest
        // spot.
        unitController = new InneractiveAdViewUnitController();
        unitController.setEventsListener(eventsListener);
        InneractiveAdViewVideoContentController controller = new InneractiveAdViewVideoContentController();
        controller.setEventsListener(new NativeVideoListener(this));
        unitController.addContentController(controller);
        // The previous spot is destroyed before a new one replaces it.
        if (spot != null) {
            spot.destroy();
        }
        spot = InneractiveAdSpotManager.get().createSpot();
        spot.addUnitController(unitController);
        spot.setRequestListener(requestListener);

        // Inflated from the application context and rebuilt on every load, so the container from
        // an earlier load is dropped, not reused.
        LayoutInflater inflater = (LayoutInflater) AppStarter.app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        container = (ViewGroup) inflater.inflate(R.layout.ew_native_ia, null);
        container.setBackgroundResource(android.R.color.transparent);
        // The ad view is bound into nativeLayout, while the surrounding container is what gets
        // added to the parent.
        nativeLayout = container.findViewById(R.id.inneractive_ad_layout);
        nativeLayout.setGravity(Gravity.CENTER);
        InneractiveAdRequest request = new InneractiveAdRequest(spotId);
        Logger.log("InnerActiveNative", "loadAd", "inneractive", "native", null, "adId：" + spotId);
        spot.requestAd(request);
    }

    @Override
    public void show(String pageName) {
        // Needs parent to be set, a layout built by loadAd and the SDK reporting the spot ready;
        // otherwise show does nothing and reports nothing.
        if (parent != null && nativeLayout != null && spot.isReady()) {
            // The page name is written to the ad data before onAdShow so the report carries the
            // page actually shown.
            adData.page = pageName;
            // Existing children are removed so only this ad's container occupies the parent.
            parent.removeAllViews();
            unitController.bindView(nativeLayout);
            parent.addView(container);
            loaded = false;
            adListener.onAdShow(adData);
        }
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public void destroy(Activity activity) {
        if (spot != null) {
            spot.destroy();
        }
        super.destroy(activity);
    }

    @Override
    public String getNetworkName() {
        return "inneractive";
    }

    private InneractiveAdSpot.RequestListener createRequestListener() {
        return new NativeRequestListener(this);
    }

    private InneractiveAdViewEventsListener createEventsListener() {
        return new NativeEventsListener(this);
    }

}
