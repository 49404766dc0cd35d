/*
 * Native ad container with a default size of 320 by 250 dp that loads and shows through a
 * NativeAdapter. loadAd clears the ready flag and wires a NativeAdListener bound to this view
 * before loading. Each time the view's window becomes visible, the listener's onAdShow is called,
 * so a single ad can report several shows. isReady needs both this view's flag and the adapter's
 * static readiness.
 */
package com.ew.sdk.adboost;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ew.sdk.common.DeviceInfo;
import com.ew.sdk.common.Logger;
import com.ew.sdk.adboost.adapter.NativeAdapter;
import com.ew.sdk.adboost.listener.AdCallback;

public class NativeAdView extends RelativeLayout
{
    AdCallback adListener;
    boolean isReady;
    private NativeAdapter nativeAdapter = new NativeAdapter();
    private int designWidth;
    private int designHeight;

    public NativeAdView(Context context)
    {
        super(context);
        // Default size in pixels for this device, applied as the initial layout params.
        designWidth = DeviceInfo.dpToPx(context, 320);
        designHeight = DeviceInfo.dpToPx(context, 250);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(designWidth, designHeight);
        setLayoutParams(params);
    }

    public String getPlacementId()
    {
        return AdType.nativeAd;
    }

    public void setAdListener(AdCallback listener)
    {
        adListener = listener;
    }

    public void loadAd()
    {
        isReady = false;
        nativeAdapter.setListener(new NativeAdListener(this));
        nativeAdapter.load(getContext());
    }

    public void showAd()
    {
        setVisibility(VISIBLE);
        nativeAdapter.show();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility)
    {
        super.onWindowVisibilityChanged(visibility);

        // This fires on every change to visible, not only the first one, for example after the app
        // returns from the background.
        if (visibility == VISIBLE)
        {
            try
            {
                if (null != adListener)
                {
                    adListener.onAdShow();
                }
            } catch (Exception e)
            {
                // An exception thrown by the caller's callback is logged, so it cannot break view
                // visibility handling.
                Logger.logError(e);
            }
        }
    }

    public boolean isReady()
    {
        // Both must hold: this view's own flag, which loadAd clears, and the adapter-wide
        // readiness check.
        return isReady && NativeAdapter.isAdReady();
    }

    public void destroy()
    {

    }


}
