/*
 * The base for every AdActivity page. init records the activity, the unit that opened the page and
 * the page's ad. The lifecycle hooks are empty defaults for subclasses, except onDestroy, which
 * closes the unit. canGoBack tells the activity whether a back press may leave.
 */
package com.ew.sdk.adboost.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ew.sdk.adboost.core.AdBase2;
import com.ew.sdk.adboost.model.SelfAdData;

/**
 * One page of AdActivity: the ad unit that opened it (AdBase2.showing), its ad (extra "ad_data")
 * and the activity's lifecycle. Closing the page closes the unit.
 */
public abstract class AdPage {
    protected Activity activity;
    protected AdBase2 ad;
    protected SelfAdData adData;

    public void init(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // Read once at init, because AdBase2.openPage set it just before starting the activity. A
        // later openPage would change it.
        ad = AdBase2.showing;
        // Null when the page was opened without an ad, as the offer list is.
        adData = (SelfAdData) activity.getIntent().getSerializableExtra("ad_data");
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        if (ad != null) {
            // closed tells the listener onAdClosed, and clears showing if this unit still holds
            // it.
            ad.closed();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void saveState(Bundle outState) {
    }

    /**
     * True lets the activity handle the back press. A page returns false when it has used the back
     * press itself.
     */
    public boolean canGoBack() {
        return true;
    }
}
