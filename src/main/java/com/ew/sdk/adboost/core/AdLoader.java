/*
 * Shows the exit dialog with the campaign's next interstitial ad. The dialog goes on the activity
 * in front and reports the user's answer through an AdAdapter. show loads the ad, builds the
 * dialog and wires its buttons. It then marks InterstitialManager.hasShowExit and records the
 * show. A detach listener clears the flag however the dialog goes away.
 */
package com.ew.sdk.adboost.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.ew.sdk.R;
import com.ew.sdk.adboost.AdType;
import com.ew.sdk.adboost.InterstitialManager;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.plugin.ActivityStore;
import com.ew.sdk.plugin.AppStarter;

/**
 * The exit dialog: the campaign's next interstitial ad on the activity in front, with "quit" (onExit)
 * and "cancel" (onNo). Without an ad, or with no activity to show it on, the user leaves at once.
 * InterstitialManager.hasShowExit is true while the dialog is up.
 */
public class AdLoader extends AdBase2 {
    /**
     * Held apart from the inherited listener so that onExit and onNo can be called. setAdListener
     * points both fields at the same object.
     */
    private AdAdapter adAdapter = new AdAdapter();

    public AdLoader() {
        super(AdType.interstitial);
    }

    public void setAdListener(AdAdapter adapter) {
        adAdapter = adapter == null ? new AdAdapter() : adapter;
        setListener(adAdapter);
    }

    public void show() {
        // load moves the interstitial turn and sets adData, or sets it to null and tells
        // onAdFailed.
        load(AppStarter.app);
        final Activity activity = ActivityStore.currentActivity;
        final SelfAdData data = adData;
        // A dialog cannot go on a missing or finishing activity, so the user's exit goes ahead at
        // once.
        if (data == null || activity == null || activity.isFinishing()) {
            adAdapter.onExit(this);
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ew_adboost_exit);
        // The dialog's decor view holds the exit layout's ad views, and bind fills them like any
        // other page.
        bind(dialog.getWindow().getDecorView(), data);
        dialog.findViewById(R.id.ew_ad_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(activity, data);
            }
        });
        dialog.findViewById(R.id.ew_exit_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss does not fire the cancel listener, so quitting reports only onExit.
                dialog.dismiss();
                adAdapter.onExit(AdLoader.this);
            }
        });
        dialog.findViewById(R.id.ew_exit_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel runs the cancel listener below, so the cancel button and the back key
                // both end in onNo.
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                adAdapter.onNo(AdLoader.this);
            }
        });
        // down when dismissed, or when its activity goes away with it
        dialog.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The decor view detaches on dismiss and on cancel. It also detaches when the
                // activity is destroyed while the dialog is still up, so the flag cannot stay
                // stuck at true.
                InterstitialManager.hasShowExit = false;
            }
        });
        // Set before show, so a check made while the dialog opens already sees it as up.
        InterstitialManager.hasShowExit = true;
        dialog.show();
        // The show is tracked only after dialog.show() has been called.
        shown(data);
    }
}
