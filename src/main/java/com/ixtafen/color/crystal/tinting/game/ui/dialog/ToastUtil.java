/*
 * Builds and shows full-screen celebration dialogs that close themselves. On show, each dialog
 * loads the done Lottie animation and plays it. When the animation ends, the image fades out while
 * the rl container shrinks to its centre over 500 ms, and when that shrink ends the Lottie view is
 * hidden and the dialog dismissed. showTipDialog runs the same sequence but also sizes the
 * animation and shows a caption. Both return the dialog already shown, so a caller can dismiss it
 * early.
 */
package com.ixtafen.color.crystal.tinting.game.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.game.subscriber.SimpleSubscriber;
import com.ixtafen.color.crystal.tinting.game.util.AssetLoader;

public class ToastUtil {
    /**
     * The window is stretched to match its parent and the decor padding is removed, so the layout
     * covers the whole screen; touches outside the content do not cancel the dialog.
     */
    public static Dialog showCompleteDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.Theme_white);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_share_complete);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(attr);

        final LottieAnimationView lottieView = (LottieAnimationView) dialog.findViewById(R.id.lottie_av);
        final ImageView imageView = (ImageView) dialog.findViewById(R.id.iv);
        final RelativeLayout rl = (RelativeLayout) dialog.findViewById(R.id.rl);


        // The sequence starts in the show listener, so the animation begins only once the dialog
        // is being shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                lottieView.setVisibility(View.VISIBLE);
                lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // Both animations keep their end state, so the image stays invisible and
                        // rl stays at zero size until the dialog is dismissed.
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                        alphaAnimation.setDuration(500);
                        alphaAnimation.setFillAfter(true);

                        imageView.startAnimation(alphaAnimation);
                        AnimationSet as = new AnimationSet(false);
                        // Scales from full size to zero on both axes around the view's own centre,
                        // with pivots at 0.5 relative to itself.
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        as.addAnimation(scaleAnimation);
                        as.setDuration(500);
                        as.setFillAfter(true);

                        rl.startAnimation(as);
                          // The listener is attached right after startAnimation, in the same
                          // callback, before any frame of the shrink has been drawn.
                          as.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                // Dismissal is posted to the view's queue instead of being called
                                // inside the animation callback.
                                lottieView.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        lottieView.setVisibility(View.GONE);
                                        dialogInterface.dismiss();
                                    }
                                });
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                    }
                });

                // If loading fails, onFail does nothing, so no animation plays and the chain that
                // dismisses never starts; the dialog then stays open until it is closed some other
                // way.
                AssetLoader.loadAsset(context, "anim/done.json",new SimpleSubscriber<LottieComposition>() {
                    @Override protected void onSuccess(LottieComposition composition) {
                        lottieView.setComposition(composition);
                        lottieView.playAnimation();
                    }

                    @Override protected void onFail(Throwable e) {

                    }
                });
            }
        });

        dialog.show();

        return dialog;
    }

    /**
     * Runs the same sequence as showCompleteDialog, but with a caption and a fixed animation size
     * in pixels. The Lottie view's parent must be a RelativeLayout for the layout-params cast.
     */
    public static Dialog showTipDialog(Context context, String tips, int width, int height) {
        final Dialog dialog = new Dialog(context, R.style.Theme_white);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_share_complete);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(attr);

        final LottieAnimationView lav = (LottieAnimationView) dialog.findViewById(R.id.lottie_av);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lav.getLayoutParams();
        params.width = width;
        params.height = height;
        lav.setLayoutParams(params);

        final ImageView imageView = (ImageView) dialog.findViewById(R.id.iv);
        final RelativeLayout rl = (RelativeLayout) dialog.findViewById(R.id.rl);

        // The caption is set and made visible here; showCompleteDialog does neither.
        TextView tvTip = (TextView) dialog.findViewById(R.id.tv_tip);
        tvTip.setText(tips);
        tvTip.setVisibility(View.VISIBLE);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                lav.setVisibility(View.VISIBLE);
                lav.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // The same 500 ms fade and centre shrink as in showCompleteDialog, also
                        // held at their end state.
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                        alphaAnimation.setDuration(500);
                        alphaAnimation.setFillAfter(true);

                        imageView.startAnimation(alphaAnimation);
                        AnimationSet as = new AnimationSet(false);
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        as.addAnimation(scaleAnimation);
                        as.setDuration(500);
                        as.setFillAfter(true);

                        rl.startAnimation(as);
                        as.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                // Hides the animation and dismisses the dialog from the view's
                                // queue once the shrink has finished.
                                lav.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        lav.setVisibility(View.GONE);
                                        dialogInterface.dismiss();
                                    }
                                });
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                    }
                });

                // A failed load leaves the dialog and its caption open, because dismissal is
                // reached only through the animation's end.
                AssetLoader.loadAsset(context, "anim/done.json",new SimpleSubscriber<LottieComposition>() {
                    @Override protected void onSuccess(LottieComposition composition) {
                        lav.setComposition(composition);
                        lav.playAnimation();
                    }

                    @Override protected void onFail(Throwable e) {

                    }
                });
            }
        });

        dialog.show();

        return dialog;
    }
}
