/*
 * Lists the events an AdBase2 unit reports, each with an empty body, so a listener overrides only
 * what it needs. AdBase2 falls back to a plain instance when it is given none.
 */
package com.ew.sdk.adboost.core;

import android.view.View;

/**
 * What an ad unit (AdBase2) reports while it loads and shows; every event is optional.
 */
public class AdListener2 {

    public void onAdClicked(AdBase2 base) {
    }

    public void onAdLoaded(AdBase2 base) {
    }

    /** The unit built its view (banner, icon, native). */
    public void onAdViewLoaded(AdBase2 base, View view) {
    }

    public void onAdFailed(AdBase2 base, AdError error) {
    }

    public void onAdShow(AdBase2 base) {
    }

    public void onAdClosed(AdBase2 base) {
    }

    /** Why an ad unit could not load. */
    public static class AdError {
        /**
         * Only a message is carried. AdBase2.load builds it as "no <type> ad in the campaign".
         */
        private final String errorMessage;

        public AdError(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        @Override
        public String toString() {
            return "AdError: " + errorMessage;
        }
    }
}
