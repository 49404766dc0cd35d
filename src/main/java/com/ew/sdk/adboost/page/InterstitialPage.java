/*
 * Fills the interstitial layout from the ad and wires three views to one click handler. The show
 * is tracked once the views are set up. Any tap finishes the activity, and AdPage.onDestroy then
 * reports the close. Subclasses change the action button through getActionText and onAction.
 */
package com.ew.sdk.adboost.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ew.sdk.R;
import com.ew.sdk.adboost.core.AdBase2;

/**
 * The full-screen ad: image, icon, name and pitch; the image or the action button opens the store
 * page, close leaves.
 */
public class InterstitialPage extends AdPage implements View.OnClickListener {

    @Override
    public void init(Activity activity, Bundle savedInstanceState) {
        super.init(activity, savedInstanceState);
        // The page needs both the unit and its ad; without them it closes and is never counted as
        // shown.
        if (ad == null || adData == null) {
            activity.finish();
            return;
        }
        activity.setContentView(R.layout.ew_adboost_interstitial);
        AdBase2.bind(activity.getWindow().getDecorView(), adData);
        TextView action = (TextView) activity.findViewById(R.id.ew_ad_action);
        action.setText(getActionText());
        action.setOnClickListener(this);
        activity.findViewById(R.id.ew_ad_image).setOnClickListener(this);
        activity.findViewById(R.id.ew_ad_close).setOnClickListener(this);
        ad.shown(adData);
    }

    /**
     * Subclasses can change the button's text and what it does. The base text is the install
     * label, and the base action is the unit's click.
     */
    protected String getActionText() {
        return activity.getString(R.string.ew_adboost_install);
    }

    protected void onAction() {
        ad.click(activity, adData);
    }

    @Override
    public void onClick(View v) {
        // Any view other than close counts as the action, so both the image and the button call
        // onAction. Every click then finishes the activity.
        if (v.getId() != R.id.ew_ad_close) {
            onAction();
        }
        activity.finish();
    }
}
