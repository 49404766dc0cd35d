/*
 * Inflates the native layout, binds the loaded data and a click listener, and hands the view to
 * the listener. show passes the data to shown only after a load has set it, and isAdReady asks the
 * shared AdDataStore.
 */
package com.ew.sdk.adboost.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ew.sdk.R;
import com.ew.sdk.adboost.AdType;
import com.ew.sdk.adboost.core.AdBase2;
import com.ew.sdk.adboost.model.AdDataStore;

/**
 * The native ad: the app's image over its icon, name and pitch; a click opens its store page.
 */
public class NativeAdapter extends AdBase2 {

    public NativeAdapter() {
        super(AdType.nativeAd);
    }

    public static boolean isAdReady() {
        return AdDataStore.hasAd(AdType.nativeAd);
    }

    @Override
    protected void onLoad(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ew_adboost_native, null);
        bind(view, adData);
        // Each load makes a fresh view and listener tied to that load's data.
        view.setOnClickListener(new ClickListener(this, context, adData));
        listener.onAdViewLoaded(this, view);
    }

    public void show() {
        if (adData != null) {
            shown(adData);
        }
    }
}
