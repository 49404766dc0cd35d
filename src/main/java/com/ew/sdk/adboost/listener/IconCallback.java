/*
 * Its single method is abstract, so every host must supply its own handling of icon clicks.
 */
package com.ew.sdk.adboost.listener;

/**
 * Told when the floating icon ad is clicked.
 */
public abstract class IconCallback {

    public abstract void onIconClick();
}
