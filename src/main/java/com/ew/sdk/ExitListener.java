/*
 * Redeclares ExitCallback's onExit and onNo as abstract, so every subclass must implement both.
 */
package com.ew.sdk;

public abstract class ExitListener extends com.ew.sdk.adboost.listener.ExitCallback {
    @Override
    public abstract void onExit();

    @Override
    public abstract void onNo();
}
