/*
 * Singleton wrapper over a MoreAdapter for the more ad. The single instance is created when the
 * class is initialised, and its constructor starts a load at once with the application context. As
 * a result, the first use of the class already triggers loading. hasMore checks stored data for
 * the more type first and only then asks the adapter.
 */
package com.ew.sdk.adboost;

import com.ew.sdk.common.Logger;
import com.ew.sdk.adboost.adapter.MoreAdapter;
import com.ew.sdk.adboost.listener.AdCallback;
import com.ew.sdk.adboost.model.AdDataStore;
import com.ew.sdk.plugin.AppStarter;

public class MoreAd
{
    /**
     * Built eagerly during class initialisation. Because the constructor is public, any extra
     * instance also starts its own load.
     */
    private static MoreAd moreAd = new MoreAd();
    AdCallback adListener;
    private MoreAdapter moreAdapter = new MoreAdapter();

    public MoreAd()
    {
        loadAd();
    }

    public static MoreAd getInstance()
    {
        return moreAd;
    }

    public String getPlacementId()
    {
        return AdType.more;
    }

    public void setAdListener(AdCallback listener)
    {
        adListener = listener;
    }

    public void loadAd()
    {
        moreAdapter.setListener(new MoreAdListener(this));
        moreAdapter.load(AppStarter.app);
    }

    public boolean hasMore()
    {
        // Returns false without asking the adapter when the store has no data for the more type,
        // queried here with a null placement; both checks must pass for true.
        String placement = null;
        boolean hasData = AdDataStore.hasData(AdType.more, placement);

        if (!hasData)
            return false;
        else
        {
            return MoreAdapter.hasAd();
        }
    }

    public void show()
    {
        try
        {
            // Failures while showing are logged and swallowed, so the caller sees no exception.
            moreAdapter.show();
        } catch (Exception e)
        {
            Logger.logError("more show e", e);
        }
    }

    public void destroy()
    {
        try
        {
            if (null != moreAdapter)
            {
                moreAdapter.destroy();
            }
        } catch (Exception e)
        {
            Logger.logError("more destory e", e);
        }

    }

}
