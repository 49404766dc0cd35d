/*
 * Shows a short message in a text view inflated lazily from a ViewStub. After an 80ms delay it
 * fades in over 160ms, stays for 1800ms and fades out over 160ms, about 2.2s in all. Each show()
 * cancels both pending runnables and any running fade, then hides the view before posting the new
 * show, so a second message restarts the cycle instead of overlapping the first.
 */
package com.ixtafen.color.crystal.tinting.game.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.ixtafen.color.crystal.tinting.R;

public class ToastView {
    private Context context;
    private View parentView;
    private View toastView;
    private AppCompatTextView textView;

    private Runnable showRunnable;
    private Runnable hideRunnable;

    public ToastView(Context context, View parentView) {
        this.context = context;
        this.parentView = parentView;
    }

    private void initViews() {
        ViewStub stub = parentView.findViewById(R.id.vs_toast);
        stub.setVisibility(View.VISIBLE);
        toastView = parentView.findViewById(R.id.vs_toast_al);
        // The inflated root is itself the text view, so both fields point at the same object.
        textView = (AppCompatTextView) toastView;
        showRunnable = createShowRunnable();
        hideRunnable = createHideRunnable();
    }

    public void show(String text) {
        // A null textView marks that the stub has not been inflated yet.
        if (textView == null) {
            initViews();
        }

        toastView.removeCallbacks(showRunnable);
        toastView.removeCallbacks(hideRunnable);
        toastView.clearAnimation();
        toastView.setVisibility(View.GONE);
        textView.setText(text);
        toastView.postDelayed(showRunnable, 80);
    }

    private Runnable createShowRunnable() {
        return () -> {
            toastView.setVisibility(View.VISIBLE);
            toastView.startAnimation(createFadeAnimation(0, 1, new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Any queued hide is removed first, so only one hide is ever pending.
                    toastView.removeCallbacks(hideRunnable);
                    toastView.postDelayed(hideRunnable, 1800);
                }
                @Override
                public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationRepeat(Animation animation) {}
            }));
        };
    }

    private Runnable createHideRunnable() {
        return () -> toastView.startAnimation(createFadeAnimation(1, 0, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                toastView.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        }));
    }

    private AlphaAnimation createFadeAnimation(float fromAlpha, float toAlpha, Animation.AnimationListener listener) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(160);
        // Keeps the final alpha after the fade, so a faded-out view stays transparent until the
        // next fade-in; the hide path also sets it GONE.
        animation.setFillAfter(true);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        return animation;
    }
}
