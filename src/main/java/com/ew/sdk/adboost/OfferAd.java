/*
 * Singleton wrapper over an OfferAdapter for offer ads. As with the more ad, the instance is
 * created at class initialisation and its constructor starts loading with the application context.
 * The count argument of hasOffer, show and showTask is passed unchanged to the adapter. show,
 * showTask and destroy log any exception instead of throwing it.
 */
package com.ew.sdk.adboost;

import com.ew.sdk.common.Logger;
import com.ew.sdk.adboost.adapter.OfferAdapter;
import com.ew.sdk.adboost.listener.AdCallback;
import com.ew.sdk.plugin.AppStarter;

public class OfferAd
{
    /**
     * Eager singleton; creating it runs loadAd, so the first use of the class starts a load.
     */
    private static OfferAd offerAd = new OfferAd();
    AdCallback adListener;
    private OfferAdapter offerAdapter = new OfferAdapter();

    public OfferAd()
    {
        loadAd();
    }

    public static OfferAd getInstance()
    {
        return offerAd;
    }

    public String getPlacementId()
    {
        return AdType.offer;
    }

    public void setAdListener(AdCallback listener)
    {
        adListener = listener;
    }

    public void loadAd()
    {
        offerAdapter.setListener(new OfferAdListener(this));
        offerAdapter.load(AppStarter.app);
    }

    public boolean hasOffer(int count)
    {
        // Static adapter check, so the answer does not depend on this instance having loaded.
        return OfferAdapter.hasOffer(count);
    }

    public void show(int count)
    {
        try
        {
            offerAdapter.show(count);
        } catch (Exception e)
        {
            Logger.logError("offer show e", e);
        }
    }

    public void showTask(int count)
    {
        try
        {
            if (null != offerAdapter)
            {
                offerAdapter.showTask(count);
            }
        } catch (Exception e)
        {
            Logger.logError("offer showTask e", e);
        }
    }

    public void destroy()
    {
        try
        {
            if (null != offerAdapter)
            {
                offerAdapter.destroy();
            }
        } catch (Exception e)
        {
            Logger.logError("offer destory e", e);
        }

    }

}
