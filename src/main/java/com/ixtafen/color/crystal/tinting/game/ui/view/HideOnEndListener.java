/*
 * Wraps another AnimationListener and forwards each callback to it, then hides the panel once the
 * wrapped end callback returns. Both fields are used without checks, so they must be assigned
 * before the animation starts.
 */
package com.ixtafen.color.crystal.tinting.game.ui.view;

import android.view.animation.Animation;

class HideOnEndListener implements Animation.AnimationListener {
    Animation.AnimationListener listener;
    BgColorPanel panel;

    @Override
    public void onAnimationStart(Animation animation) {
        listener.onAnimationStart(animation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        listener.onAnimationEnd(animation);
        panel.hide();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        listener.onAnimationRepeat(animation);
    }
}
