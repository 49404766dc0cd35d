package com.ixtafen.color.crystal.tinting.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the animation ends, hides the owner's list. The view field must be set before the animation
 * ends, or this throws.
 */
class GameBgChooseView$1 implements Animation.AnimationListener {

    GameBgChooseView view;
    @Override public void onAnimationStart(Animation animation) {}
    @Override public void onAnimationEnd(Animation animation) {
        view.recyclerView.setVisibility(View.GONE);
        view.invalidate();
    }
    @Override public void onAnimationRepeat(Animation animation) {}

}
