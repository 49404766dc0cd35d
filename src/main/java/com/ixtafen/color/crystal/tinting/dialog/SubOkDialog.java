/*
 * Plays the vip Lottie animation from assets once and dismisses itself when the animation ends.
 */
package com.ixtafen.color.crystal.tinting.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.game.subscriber.SimpleSubscriber;
import com.ixtafen.color.crystal.tinting.game.util.AssetLoader;
import com.tjbaobao.framework.dialog.BaseDialog;

public class SubOkDialog extends BaseDialog {
    public SubOkDialog(Context context) {
        super(context, R.layout.dialog_sub_ok_layout);
    }

    @Override
    public void onInitView(View contentView) {
        LottieAnimationView lottieView = (LottieAnimationView) contentView.findViewById(R.id.lottieView);
        // The end listener is attached before loading starts, so the dismiss fires after the first
        // play.
        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dismiss();
            }
        });
        // Loading is asynchronous. If it fails, nothing plays and the dialog stays open until
        // something else closes it.
        AssetLoader.loadAsset(getContext(), "anim/vip.json", new SimpleSubscriber<LottieComposition>() {
            @Override
            protected void onSuccess(LottieComposition composition) {
                lottieView.setComposition(composition);
                lottieView.playAnimation();
            }

            @Override
            protected void onFail(Throwable e) {

            }
        });
    }
}
