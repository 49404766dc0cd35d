/*
 * Hosts one full-screen ad page chosen by the "view_type" intent extra and forwards the activity
 * lifecycle to it. onCreate locks the orientation, builds the matching AdPage and calls its init.
 * Every later callback (resume, pause, stop, destroy, activity results, state saving and back
 * presses) then goes to that same page, so each of those callbacks relies on onCreate having set
 * the page first.
 */
package com.ew.sdk.adboost;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ew.sdk.adboost.page.AdPage;
import com.ew.sdk.adboost.page.BrowserPage;
import com.ew.sdk.adboost.page.InterstitialPage;
import com.ew.sdk.adboost.page.MorePage;
import com.ew.sdk.adboost.page.OfferDetailPage;
import com.ew.sdk.adboost.page.OfferPage;

public class AdActivity extends Activity
{
    private AdPage page;
    private ViewType viewType;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Locks the screen to the orientation in effect when the activity starts, so rotating the
        // device does not recreate the page; anything other than landscape is locked to portrait.
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (null != getIntent())
        {
            // The extra is read as a Serializable ViewType. When there is no intent, viewType
            // stays null and none of the branches below match.
            viewType = (ViewType) getIntent().getSerializableExtra("view_type");
        }

        if (viewType == ViewType.INTERSTITAL)
        {
            page = new InterstitialPage();
        } else if (viewType == ViewType.MORE)
        {
            page = new MorePage();
        } else if (viewType == ViewType.OFFER)
        {
            page = new OfferPage();
        } else if (viewType == ViewType.OFFER_DETAIL)
        {
            page = new OfferDetailPage();
        } else if (viewType == ViewType.BROWSER)
        {
            page = new BrowserPage();
        }

        // init receives the saved state, so a recreated page can restore what saveState wrote into
        // the bundle.
        page.init(this, savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        page.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        page.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        page.onStop();
    }

    @Override
    protected void onDestroy()
    {
        // The page is torn down before the framework's own destroy runs.
        page.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        page.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        page.saveState(outState);
    }

    @Override
    public void onBackPressed()
    {
        // Back closes the activity only when the page reports canGoBack as true; otherwise the
        // press is consumed here and nothing further happens.
        if (page.canGoBack())
        {
            super.onBackPressed();
        }
    }

    /**
     * Page kinds this activity can show. The sender puts one under "view_type", and onCreate maps
     * each to its page class.
     */
    public enum ViewType
    {
        INTERSTITAL,
        OFFER,
        OFFER_DETAIL,
        MORE,
        BROWSER
    }
}
