/*
 * Builds an ImageView for the icon ad and keeps the last loaded instance in a static field, so
 * click can act on it without a view. hasIcon asks the shared AdDataStore whether icon data
 * exists.
 */
package com.ew.sdk.adboost.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.ew.sdk.R;
import com.ew.sdk.adboost.AdType;
import com.ew.sdk.adboost.core.AdBase2;
import com.ew.sdk.adboost.model.AdDataStore;
import com.ew.sdk.plugin.AppStarter;

/**
 * The floating icon: the app's icon; each load takes the campaign's next icon ad.
 */
public class IconAdapter extends AdBase2 {
    /** The icon loaded last, for clicks the host reports (SelfAgent.iconClick). */
    private static IconAdapter current;

    public IconAdapter() {
        super(AdType.icon);
    }

    public static boolean hasIcon() {
        return AdDataStore.hasAd(AdType.icon);
    }

    public static void click() {
        // Read once into a local, so the null checks and the call use the same instance.
        IconAdapter icon = current;
        if (icon != null && icon.adData != null) {
            // Uses the Application context, since no view context is at hand here.
            icon.click(AppStarter.app, icon.adData);
        }
    }

    @Override
    protected void onLoad(Context context) {
        // Replaces any earlier icon; the static reference keeps this adapter and its data
        // reachable until the next load.
        current = this;
        ImageView view = new ImageView(context);
        view.setBackgroundResource(R.color.ew_adboost_placeholder);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setImage(view, adData.icon);
        view.setOnClickListener(new ClickListener(this, context, adData));
        listener.onAdViewLoaded(this, view);
    }

    public void show() {
        if (adData != null) {
            shown(adData);
        }
    }
}
