/*
 * Passes icon ad events to IconAdView, replacing its content with each newly loaded view and
 * marking it ready.
 */
package com.ew.sdk.adboost;

import android.view.View;

import com.ew.sdk.adboost.core.AdBase2;
import com.ew.sdk.adboost.core.AdListener2;

class IconListener extends AdListener2 {
    final IconAdView iconAdView;

    IconListener(IconAdView iconAdView) {
        this.iconAdView = iconAdView;
    }

    @Override
    public void onAdClicked(AdBase2 base) {
        if (this.iconAdView.adListener != null) {
            this.iconAdView.adListener.onAdClicked();
        }
    }

    @Override
    public void onAdViewLoaded(AdBase2 base, View view) {
        this.iconAdView.removeAllViews();
        this.iconAdView.addView(view);
        this.iconAdView.isReady = true;
        if (this.iconAdView.adListener != null) {
            this.iconAdView.adListener.onAdLoaded();
        }
    }

    @Override
    public void onAdFailed(AdBase2 base, AdError error) {
        // Unlike the banner listener, a failure leaves isReady unchanged, so an icon loaded
        // earlier still counts as ready; a null error is not forwarded.
        if (this.iconAdView.adListener != null && error != null) {
            this.iconAdView.adListener.onAdError(error.getErrorMessage());
        }
    }
}
