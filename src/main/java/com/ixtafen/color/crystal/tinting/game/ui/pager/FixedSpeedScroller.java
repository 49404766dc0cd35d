/*
 * Scroller that always uses its own duration, 1500 ms unless setDuration changes it, and discards
 * any duration a caller passes, so paged scrolls run at a fixed pace.
 */
package com.ixtafen.color.crystal.tinting.game.ui.pager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 定制滑动速度
 */
public class FixedSpeedScroller extends Scroller {
    // 1.5s滑动完成
    private int duration = 1500;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // 忽略传过来的时间
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    /**
     * Affects only scrolls started after this call.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }
}
