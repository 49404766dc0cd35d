/*
 * Adds the exit dialog's two answers to AdListener2's ad events, and both do nothing until
 * overridden.
 */
package com.ew.sdk.adboost.core;

/**
 * The exit dialog's listener: the ad events, and the user's answer (leave or stay).
 */
public class AdAdapter extends AdListener2 {

    public void onExit(AdBase2 base) {
    }

    public void onNo(AdBase2 base) {
    }
}
