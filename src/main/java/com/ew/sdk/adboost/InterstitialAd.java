/*
 * Thin wrapper over an InterstitialAdapter. loadAd wires an InterstitialAdListener bound to this
 * object and loads with the application context, show passes a placement name through, and destroy
 * releases the adapter. Exceptions from show and destroy are logged rather than thrown to the
 * caller.
 */
package com.ew.sdk.adboost;

import com.ew.sdk.common.Logger;
import com.ew.sdk.adboost.adapter.InterstitialAdapter;
import com.ew.sdk.adboost.listener.AdCallback;
import com.ew.sdk.plugin.AppStarter;

public class InterstitialAd
{
    AdCallback adListener;
    private InterstitialAdapter interstitialAdapter = new InterstitialAdapter();

    public void setAdListener(AdCallback listener)
    {
        adListener = listener;
    }

    public String getPlacementId()
    {
        return AdType.interstitial;
    }

    public void loadAd()
    {
        // A new InterstitialAdListener is made on every load, each bound to this wrapper.
        interstitialAdapter.setListener(new InterstitialAdListener(this));
        interstitialAdapter.load(AppStarter.app);
    }

    /**
     * Static check that needs no instance; the placement id is passed straight to the adapter.
     */
    public static boolean hasInterstitial(String placementId)
    {
        return InterstitialAdapter.hasAd(placementId);
    }

    public void show(String place)
    {
        try
        {
            interstitialAdapter.show(place);
        } catch (Exception e)
        {
            Logger.logError("interstitial show e", e);
        }
    }

    public void destroy()
    {
        try
        {
            if (null != interstitialAdapter)
            {
                interstitialAdapter.destroy();
            }
        } catch (Exception e)
        {
            Logger.logError("interstitial destory e", e);
        }

    }

}
