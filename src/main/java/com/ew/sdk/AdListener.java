/*
 * Redeclares three AdEventListener callbacks as abstract, so the app's subclass must implement
 * load success, ad-not-found and error handling.
 */
package com.ew.sdk;

import com.ew.sdk.ads.AdEventListener;
import com.ew.sdk.ads.model.AdBase;

/**
 * The app's ad listener (SDKAgent.setAdListener): load results and errors must be handled.
 */
public abstract class AdListener extends AdEventListener {

    @Override
    public abstract void onAdLoadSucceeded(AdBase adBase);

    @Override
    public abstract void onAdNoFound(AdBase adBase);

    @Override
    public abstract void onAdError(AdBase adBase, String message, Exception e);
}
